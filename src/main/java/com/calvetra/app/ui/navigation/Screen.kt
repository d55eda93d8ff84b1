/*
 * Defines each navigation destination as an object holding a route pattern, with placeholders in
 * braces; helper functions on some objects fill those placeholders to build the concrete route
 * passed when navigating.
 */
package com.calvetra.app.ui.navigation

import android.net.Uri

sealed class Screen(val route: String) {
    // Auth
    data object Login : Screen("login")
    data object Register : Screen("register")
    data object ForgotPassword : Screen("forgot_password")

    // Client screens
    data object Browse : Screen("browse")
    data object ProductList : Screen("products/{categoryId}?search={search}") {
        /**
         * Leaves out the optional search query, so a route such as "products/7" still matches the
         * pattern.
         */
        fun forCategory(categoryId: Int): String = "products/$categoryId"
        /**
         * Fills the categoryId slot with -1 so the path still matches the pattern, and
         * percent-encodes the query, e.g. "red mug" becomes "red%20mug".
         */
        fun forSearch(query: String): String = "products/-1?search=${Uri.encode(query)}"
    }
    data object ProductDetail : Screen("product/{productId}") {
        fun create(productId: Int): String = "product/$productId"
    }
    data object Cart : Screen("cart")
    data object QuoteHistory : Screen("quote_history")
    data object Profile : Screen("profile")
    data object Equipment : Screen("equipment")
    data object EquipmentCategoryDetail : Screen("equipment/{categoryId}") {
        /**
         * Takes a String id, unlike ProductList and ProductDetail, which take Int.
         */
        fun create(categoryId: String): String = "equipment/$categoryId"
    }

    // Admin screens
    data object AdminLogin : Screen("admin_login")
    data object AdminDashboard : Screen("admin/dashboard")
    data object AdminCompanies : Screen("admin/companies")
    data object AdminProducts : Screen("admin/products")
    data object AdminQuotes : Screen("admin/quotes")
    data object AdminAdmins : Screen("admin/admins")
}
