package com.calvetra.app.data.remote

import kotlinx.serialization.Serializable

/**
 * accountType is "company" or "individual". The company fields stay null for an individual, and
 * every other nullable field defaults to null when omitted.
 */
@Serializable
data class RegisterRequest(
    val accountType: String,
    val companyName: String? = null,
    val registrationNo: String? = null,
    val vatNo: String? = null,
    val firstName: String,
    val lastName: String,
    val email: String,
    val phone: String? = null,
    val street: String? = null,
    val city: String,
    val province: String? = null,
    val postalCode: String? = null,
    val password: String,
)
