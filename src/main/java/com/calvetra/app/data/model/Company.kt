package com.calvetra.app.data.model

import kotlinx.serialization.Serializable

/**
 * Absent registrationNo or vatNo decode as null; every other field is required.
 */
@Serializable
data class Company(
    val id: Int,
    val name: String,
    val registrationNo: String? = null,
    val vatNo: String? = null,
    val email: String,
    val isApproved: Boolean,
)
