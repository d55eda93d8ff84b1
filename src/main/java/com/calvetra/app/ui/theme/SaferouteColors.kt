/*
 * Holds the fixed brand colors that the theme's color scheme and the screens draw from.
 */
package com.calvetra.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Brand palette: deep navy + sky blue + soft gold on off-white.
 */
object SaferouteColors {
    /**
     * Each value is written as 0xAARRGGBB, and the leading FF makes every color fully opaque.
     */
    val navy = Color(0xFF0A1628)
    val navyMid = Color(0xFF112240)
    val navyLight = Color(0xFF1E3A5F)
    val blue = Color(0xFF0284C7)
    val blueLight = Color(0xFF0EA5E9)
    val gold = Color(0xFFD4A853)
    val goldLight = Color(0xFFE8C478)
    val offWhite = Color(0xFFF8FAFC)
    val white = Color(0xFFFFFFFF)

    val textDark = Color(0xFF0F172A)
    val textMid = Color(0xFF334155)
    val textGray = Color(0xFF64748B)
    val border = Color(0xFFE2E8F0)

    val red = Color(0xFFEF4444)
    val green = Color(0xFF22C55E)
}
