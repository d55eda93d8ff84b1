package com.calvetra.app.data.remote

import kotlinx.serialization.Serializable

/** Sent to confirm a password reset with the reset token and the new password. */
@Serializable
data class PasswordResetConfirm(val token: String, val newPassword: String)
