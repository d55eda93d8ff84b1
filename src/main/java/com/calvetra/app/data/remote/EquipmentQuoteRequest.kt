package com.calvetra.app.data.remote

import kotlinx.serialization.Serializable

/**
 * Items is the enquiry's free text, one line per item; notes may be absent.
 */
@Serializable
data class EquipmentQuoteRequest(
    val items: String,
    val notes: String? = null,
)
