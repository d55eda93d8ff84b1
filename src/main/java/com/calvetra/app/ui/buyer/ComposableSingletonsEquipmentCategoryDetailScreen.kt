/*
 * Holds the back-arrow icon for the equipment category detail screen as a single shared lambda.
 */
package com.calvetra.app.ui.buyer

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import com.calvetra.app.ui.theme.SaferouteColors

object ComposableSingletonsEquipmentCategoryDetailScreenKt {
    /**
     * Accessibility services read "All Equipment" rather than "Back", and the icon uses an
     * explicit white tint instead of the inherited content color.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "All Equipment",
            tint = SaferouteColors.white
        )
    }
}
