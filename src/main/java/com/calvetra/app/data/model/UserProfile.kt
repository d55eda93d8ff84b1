/*
 * Serializable profile with names and email; phone and companyName default to null when the input
 * leaves them out.
 */
package com.calvetra.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class UserProfile(
    val firstName: String,
    val lastName: String,
    val email: String,
    val phone: String? = null,
    val companyName: String? = null
)
