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
    /** Slot vacío. */
    internal val emptyContent: @Composable () -> Unit = {}

    /** Barra superior con el título de la app. */
    internal val topBar: @Composable () -> Unit = {
        BrandedTopBar("SafeRoute Mobile")
    }

    /** Contenido del botón que lleva al registro. */
    internal val registerButtonContent: @Composable RowScope.() -> Unit = {
        Text("Don't have an account? Register", color = SaferouteColors.blue)
    }
}
