/*
 * Serializable enum of the four account roles; kotlinx writes each by its uppercase name.
 */
package com.calvetra.app.data.model

import kotlinx.serialization.Serializable

@Serializable
enum class AccountRole {
    OWNER,
    BUYER,
    ADMIN,
    SUPER_ADMIN
}
