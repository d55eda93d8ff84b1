/*
 * Draws the admin navigation bar. It filters AdminTab entries by role and draws one item with a
 * matching icon for each remaining tab. Taps are only reported through onSelect, so the caller
 * must change current for the highlight to move.
 */
package com.calvetra.app.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.Business
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Inventory
import androidx.compose.material.icons.filled.RequestQuote
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.calvetra.app.ui.theme.SaferouteColors

/**
 * Bottom navigation bar for the admin screens. Tabs marked
 * [AdminTab.superAdminOnly] are hidden unless [role] is `super_admin`.
 */
@Composable
fun AdminBottomBar(
    current: AdminTab,
    role: String?,
    onSelect: (AdminTab) -> Unit
) {
    // The role check is an exact, case-sensitive string match, so a null or differently cased role
    // hides every superAdminOnly tab. With the current entries a super_admin sees five tabs and
    // anyone else sees four.
    val visibleTabs = AdminTab.entries.filter { !it.superAdminOnly || role == "super_admin" }

    NavigationBar(containerColor = SaferouteColors.white) {
        visibleTabs.forEach { tab ->
            val icon = when (tab) {
                AdminTab.DASHBOARD -> Icons.Default.Dashboard
                AdminTab.COMPANIES -> Icons.Default.Business
                AdminTab.QUOTES    -> Icons.Default.RequestQuote
                AdminTab.PRODUCTS  -> Icons.Default.Inventory
                AdminTab.ADMINS    -> Icons.Default.AdminPanelSettings
            }

            // Selection compares against current only, so if current is a tab filtered out for
            // this role, no item appears selected.
            NavigationBarItem(
                selected = tab == current,
                onClick  = { onSelect(tab) },
                icon     = { Icon(imageVector = icon, contentDescription = tab.label) },
                label    = { Text(text = tab.label) },
                colors   = NavigationBarItemDefaults.colors(
                    selectedIconColor   = SaferouteColors.navyLight,
                    selectedTextColor   = SaferouteColors.navyLight,
                    indicatorColor      = SaferouteColors.gold.copy(alpha = 0.25f),
                    unselectedIconColor = SaferouteColors.textGray,
                    unselectedTextColor = SaferouteColors.textGray
                )
            )
        }
    }
}
