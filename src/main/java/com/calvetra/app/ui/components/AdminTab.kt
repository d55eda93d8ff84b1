package com.calvetra.app.ui.components

import com.calvetra.app.ui.navigation.Screen

/**
 * The admin tabs. [superAdminOnly] gates the "Admins" tab so sessions
 * without the `super_admin` role never see it at all.
 */
enum class AdminTab(
    val screen: Screen,
    val label: String,
    val superAdminOnly: Boolean = false
) {
    /**
     * Declaration order sets the bar's tab order; new entries show for any role unless
     * superAdminOnly is set.
     */
    DASHBOARD(Screen.AdminDashboard, "Dashboard"),
    COMPANIES(Screen.AdminCompanies, "Companies"),
    QUOTES(Screen.AdminQuotes, "Quotes"),
    PRODUCTS(Screen.AdminProducts, "Products"),
    ADMINS(Screen.AdminAdmins, "Admins", superAdminOnly = true)
}
