/*
 * Serializable body holding one email string for a password reset request.
 */
package com.calvetra.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class PasswordResetRequest(val email: String)
