/*
 * Serializable record of one status change, with an optional note that defaults to null.
 */
package com.calvetra.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class QuoteStatusLogEntry(
    val oldStatus: String,
    val newStatus: String,
    val note: String? = null,
    val changedAt: String
)
