/*
 * Serializable admin account record; role stays a plain string rather than AccountRole.
 */
package com.calvetra.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class Admin(
    val id: Int,
    val name: String,
    val email: String,
    val role: String,
    val isActive: Boolean,
)
