package com.calvetra.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Brand palette: deep navy + sky blue + soft gold on off-white.
 */
object SaferouteColors {
    /**
     * Values are ARGB; the leading FF makes every colour fully opaque.
     */
    val Navy = Color(0xFF0A1628)
    val NavyMid = Color(0xFF112240)
    val NavyLight = Color(0xFF1E3A5F)
    val Blue = Color(0xFF0284C7)
    val BlueLight = Color(0xFF0EA5E9)
    val Gold = Color(0xFFD4A853)
    val GoldLight = Color(0xFFE8C478)
    val OffWhite = Color(0xFFF8FAFC)
    val White = Color(0xFFFFFFFF)

    val TextDark = Color(0xFF0F172A)
    val TextMid = Color(0xFF334155)
    val TextGray = Color(0xFF64748B)
    val Border = Color(0xFFE2E8F0)

    /**
     * Red also serves as the scheme's error colour.
     */
    val Red = Color(0xFFEF4444)
    val Green = Color(0xFF22C55E)

    @get:JvmName("navyAlias") val navy = Navy
    @get:JvmName("navyLightAlias") val navyLight = NavyLight
    @get:JvmName("blueAlias") val blue = Blue
    @get:JvmName("goldAlias") val gold = Gold
    @get:JvmName("offWhiteAlias") val offWhite = OffWhite
    @get:JvmName("whiteAlias") val white = White
    @get:JvmName("textDarkAlias") val textDark = TextDark
    @get:JvmName("textMidAlias") val textMid = TextMid
    @get:JvmName("textGrayAlias") val textGray = TextGray
    @get:JvmName("borderAlias") val border = Border
    @get:JvmName("redAlias") val red = Red
    @get:JvmName("greenAlias") val green = Green
}
