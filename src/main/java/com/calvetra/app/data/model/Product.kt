/*
 * Serializable product record tied to a category and an optional supplier.
 */
package com.calvetra.app.data.model

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be left out of the input when decoding.
 */
@Serializable
data class Product(
    val id: Int,
    val categoryId: Int,
    val categoryName: String? = null,
    val stockCode: String,
    val description: String,
    val packSize: String? = null,
    val isActive: Boolean = true,
    val supplierId: Int? = null,
    val supplierName: String? = null
)
