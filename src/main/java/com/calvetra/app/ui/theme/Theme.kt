package com.calvetra.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Only a light scheme exists, so the app stays light whatever the system setting. Roles not set
 * here keep the Material 3 light defaults.
 */
private val SaferouteColorScheme = lightColorScheme(
    primary = SaferouteColors.Blue,
    onPrimary = SaferouteColors.White,
    secondary = SaferouteColors.NavyLight,
    onSecondary = SaferouteColors.White,
    background = SaferouteColors.OffWhite,
    onBackground = SaferouteColors.TextDark,
    surface = SaferouteColors.White,
    onSurface = SaferouteColors.TextDark,
    surfaceVariant = SaferouteColors.OffWhite,
    onSurfaceVariant = SaferouteColors.TextMid,
    error = SaferouteColors.Red,
    outline = SaferouteColors.Border,
)

@Composable
fun SaferouteMobileTheme(content: @Composable () -> Unit) {
    // Screens must sit inside this to pick up the brand colours and type.
    MaterialTheme(
        colorScheme = SaferouteColorScheme,
        typography = SaferouteTypography,
        content = content,
    )
}
