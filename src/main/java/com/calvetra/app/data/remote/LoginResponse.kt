/*
 * Decodes a response holding a token, role and display name.
 */
package com.calvetra.app.data.remote

import kotlinx.serialization.Serializable

/**
 * All three fields lack defaults, so a missing key fails decoding.
 */
@Serializable
data class LoginResponse(
    val token: String,
    val role: String,
    val displayName: String
)
