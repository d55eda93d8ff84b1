package com.calvetra.app.data.remote

import kotlinx.serialization.Serializable

// ── ADMIN-SPECIFIC REQUEST MODELS ─────────────────────────────────────────────

@Serializable
data class CreateAdminRequest(
    val name: String,
    val email: String,
    val password: String,
    val role: String,
)
