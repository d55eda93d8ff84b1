/*
 * Carries a sender's details, subject and message as a kotlinx-serializable data class.
 */
package com.calvetra.app.data.remote

import kotlinx.serialization.Serializable

/**
 * Only company and phone are optional, and both default to null when left out.
 */
@Serializable
data class ContactRequest(
    val name: String,
    val email: String,
    val company: String? = null,
    val phone: String? = null,
    val subject: String,
    val message: String,
)
