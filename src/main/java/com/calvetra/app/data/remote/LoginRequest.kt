package com.calvetra.app.data.remote

import kotlinx.serialization.Serializable

/** Sent to log in; both fields are required. */
@Serializable
data class LoginRequest(
    val email: String,
    val password: String,
)
