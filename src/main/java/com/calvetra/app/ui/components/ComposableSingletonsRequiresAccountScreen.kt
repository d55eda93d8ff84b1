package com.calvetra.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.calvetra.app.ui.theme.SaferouteColors

/**
 * Each lambda is created once and shared by every caller. topBar always shows the fixed app title,
 * not a per-screen one.
 */
internal object ComposableSingletonsRequiresAccountScreenKt {
    /** Empty slot. */
    internal val emptyContent: @Composable () -> Unit = {}

    /** Top bar with the app title. */
    internal val topBar: @Composable () -> Unit = {
        BrandedTopBar("SafeRoute Mobile")
    }

    /** Content of the button that leads to registration. */
    internal val registerButtonContent: @Composable RowScope.() -> Unit = {
        Text("Don't have an account? Register", color = SaferouteColors.blue)
    }
}
