package com.calvetra.app.ui.buyer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

import com.calvetra.app.ui.theme.SaferouteColors

/**
 * Nothing here captures state, so each lambda is built once and shared by every call instead of
 * being re-created on recomposition.
 */
object `ComposableSingletons$CartScreenKt` {
    /**
     * Empty slot: callers passing this get nothing rendered.
     */
    internal val `lambda$-1496047056`: @Composable () -> Unit = composableLambdaInstance(
        key = -1496047056,
        tracked = false
    ) @Composable {
    } as @Composable () -> Unit

    /**
     * Every snackbar from this host gets the same red container and white text, whatever the
     * message.
     */
    internal val `lambda$-1228560025`: @Composable (SnackbarData) -> Unit = { snackbarData: SnackbarData ->
        Snackbar(
                snackbarData = snackbarData,
                containerColor = SaferouteColors.Red,
                contentColor = SaferouteColors.White
            )
    }

    internal val `lambda$-444404814`: @Composable () -> Unit = composableLambdaInstance(
        key = -444404814,
        tracked = false
    ) @Composable {
        // Screen readers announce this icon as "Back".
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back"
        )
    } as @Composable () -> Unit

    internal val `lambda$-648647876`: @Composable () -> Unit = composableLambdaInstance(
        key = -648647876,
        tracked = false
    ) @Composable {
        Text("Add a note (optional)")
    } as @Composable () -> Unit

    /**
     * The label is an en dash, not a hyphen, so it matches the width of "+".
     */
    internal val `lambda$967102480`: @Composable RowScope.() -> Unit = {
        Text("–")
    }

    internal val `lambda$263693447`: @Composable RowScope.() -> Unit = {
        Text("+")
    }

    internal val `lambda$1950331234`: @Composable () -> Unit = composableLambdaInstance(
        key = 1950331234,
        tracked = false
    ) @Composable {
        // Only this icon is tinted red; the back icon keeps the default content color.
        Icon(
            imageVector = Icons.Default.Delete,
            contentDescription = "Remove",
            tint = SaferouteColors.Red
        )
    } as @Composable () -> Unit
}
