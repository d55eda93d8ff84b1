/*
 * Serializable user record with names, email, role and active flag; companyId defaults to null, so
 * decoded input may omit it.
 */
package com.calvetra.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class User(
    val id: Int,
    val companyId: Int? = null,
    val firstName: String,
    val lastName: String,
    val email: String,
    val role: String,
    val isActive: Boolean
)
