/*
 * Builds a light Material 3 color scheme from the brand palette, then wraps content in
 * MaterialTheme with that scheme and the app typography.
 */
package com.calvetra.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Only these roles are set, and every other color role keeps its lightColorScheme default.
 */
private val SaferouteColorScheme = lightColorScheme(
    primary = SaferouteColors.blue,
    onPrimary = SaferouteColors.white,
    secondary = SaferouteColors.navyLight,
    onSecondary = SaferouteColors.white,
    background = SaferouteColors.offWhite,
    onBackground = SaferouteColors.textDark,
    surface = SaferouteColors.white,
    onSurface = SaferouteColors.textDark,
    surfaceVariant = SaferouteColors.offWhite,
    onSurfaceVariant = SaferouteColors.textMid,
    error = SaferouteColors.red,
    outline = SaferouteColors.border,
)

@Composable
fun SaferouteMobileTheme(content: @Composable () -> Unit) {
    // No shapes are passed, so MaterialTheme keeps its default shapes.
    MaterialTheme(
        colorScheme = SaferouteColorScheme,
        typography = SaferouteTypography,
        content = content,
    )
}
