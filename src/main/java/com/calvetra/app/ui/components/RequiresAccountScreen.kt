/*
 * Lays out a guest placeholder for tabs that need an account: a centred message, a gold login
 * button and a text button for registering, all in a scaffold with a fixed top bar. The caller's
 * bottomBar is passed through, so tab navigation stays available while logged out.
 */
package com.calvetra.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.calvetra.app.ui.theme.SaferouteColors

/**
 * Stands in for a tab that needs an account: explains why with [message] and offers login and
 * registration.
 */
@Composable
fun RequiresAccountScreen(
    message: String,
    onLoginClick: () -> Unit,
    onRegisterClick: () -> Unit,
    bottomBar: @Composable () -> Unit = ComposableSingletonsRequiresAccountScreenKt.emptyContent,
) {
    // Only the bottom bar comes from the caller; the top bar and background are the same for every
    // use.
    Scaffold(
        topBar = ComposableSingletonsRequiresAccountScreenKt.topBar,
        bottomBar = bottomBar,
        containerColor = SaferouteColors.offWhite,
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                message,
                style = MaterialTheme.typography.bodyLarge,
                color = SaferouteColors.textMid,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(24.dp))
            // Called with isLoading left at its default, so this button is always enabled.
            GoldCtaButton("LOG IN", onLoginClick)
            Spacer(Modifier.height(8.dp))
            // Both buttons only call the caller's callbacks; navigation is up to the caller.
            TextButton(onClick = onRegisterClick, content = ComposableSingletonsRequiresAccountScreenKt.registerButtonContent)
        }
    }
}
