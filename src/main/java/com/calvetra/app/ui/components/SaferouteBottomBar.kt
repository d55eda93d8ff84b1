/*
 * Renders a bottom navigation bar with one item per BuyerTab entry, choosing an icon for each tab
 * and using the tab's label as both its text and its content description. The bar holds no
 * selection state: the caller passes the current tab and receives taps through onSelect, so the
 * highlight moves only when the caller passes a new current value.
 */
package com.calvetra.app.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.calvetra.app.ui.theme.SaferouteColors

@Composable
fun SaferouteBottomBar(
    current: BuyerTab,
    onSelect: (BuyerTab) -> Unit
) {
    NavigationBar(containerColor = SaferouteColors.white) {
        // Items appear in BuyerTab declaration order, so reordering the enum reorders the bar.
        BuyerTab.entries.forEach { tab ->
            val icon = when (tab) {
                // This when is used as a value with no else branch, so it must cover every
                // BuyerTab entry, and a new tab will not compile until it gets an icon here.
                BuyerTab.BROWSE -> Icons.Default.Storefront
                BuyerTab.CART -> Icons.Default.ShoppingCart
                BuyerTab.QUOTES -> Icons.Default.History
                BuyerTab.PROFILE -> Icons.Default.Person
            }
            NavigationBarItem(
                selected = current == tab,
                onClick = { onSelect(tab) },
                icon = { Icon(icon, contentDescription = tab.label) },
                label = { Text(tab.label) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = SaferouteColors.navy,
                    selectedTextColor = SaferouteColors.navy,
                    indicatorColor = SaferouteColors.gold.copy(alpha = 0.25f),
                    unselectedIconColor = SaferouteColors.textGray,
                    unselectedTextColor = SaferouteColors.textGray
                )
            )
        }
    }
}
