/*
 * Holds one serializable quote request with its line items, notes and optional equipment, company
 * and user details; status and type are free strings.
 */
package com.calvetra.app.data.model

import kotlinx.serialization.Serializable

/**
 * Input may leave out the defaulted fields, while id, referenceNo, status and createdAt must be
 * present.
 */
@Serializable
data class QuoteRequest(
    val id: Int,
    val referenceNo: String,
    val status: String,
    val notes: String? = null,
    val adminNotes: String? = null,
    val createdAt: String,
    val items: List<QuoteItem> = emptyList(),
    val type: String = "product",
    val equipmentItems: String? = null,
    val companyName: String? = null,
    val userName: String? = null
)
