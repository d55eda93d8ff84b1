package com.calvetra.app.data.remote

import kotlinx.serialization.Serializable

/** Request body for updating a quote's status. @Serializable for kotlinx. */
@Serializable
data class UpdateQuoteStatusRequest(
    val status: String,
    val adminNote: String? = null,
)
