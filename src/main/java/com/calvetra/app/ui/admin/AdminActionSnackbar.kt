/*
 * Turns a one-shot admin action message into a snackbar and clears it from the state so that it is
 * shown only once.
 */
package com.calvetra.app.ui.admin

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.launch

/**
 * Shared snackbar for admin actions: shows the action's success or error
 * message, then consumes it.
 */
@Composable
fun rememberAdminActionSnackbar(
    uiState: AdminUiState,
    onConsume: () -> Unit,
): SnackbarHostState {
    val snackbarHostState = remember { SnackbarHostState() }
    val coroutineScope = rememberCoroutineScope()

    // The effect restarts whenever either message changes. Feedback wins when both are set, and
    // onConsume runs as soon as the show is launched, not when the snackbar closes.
    LaunchedEffect(uiState.actionFeedback, uiState.actionError) {
        val message = uiState.actionFeedback ?: uiState.actionError
        if (message != null) {
            // The remembered scope keeps the snackbar showing even when consuming the message
            // restarts this effect and cancels its coroutine.
            coroutineScope.launch {
                snackbarHostState.showSnackbar(message)
            }
            onConsume()
        }
    }

    return snackbarHostState
}
