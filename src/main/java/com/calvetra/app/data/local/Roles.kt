/*
 * Groups the stored lowercase role strings into admins and buyers; a null or unknown role belongs
 * to neither.
 */
package com.calvetra.app.data.local

object Roles {
    const val OWNER = "owner"
    const val BUYER = "buyer"
    const val ADMIN = "admin"
    const val SUPER_ADMIN = "super_admin"

    fun isAdminRole(role: String?): Boolean =
        role == ADMIN || role == SUPER_ADMIN

    fun isBuyerRole(role: String?): Boolean =
        role == OWNER || role == BUYER
}
