package com.calvetra.app.data.remote

import kotlinx.serialization.Serializable

/**
 * Phone is optional, defaulting to null when omitted; the other fields are required.
 */
@Serializable
data class UpdateProfileRequest(
    val firstName: String,
    val lastName: String,
    val email: String,
    val phone: String? = null,
)
