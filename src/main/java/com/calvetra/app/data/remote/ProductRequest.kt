/*
 * Serializable product payload of category id, stock code and description; pack size is optional
 * and defaults to null.
 */
package com.calvetra.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class ProductRequest(
    val categoryId: Int,
    val stockCode: String,
    val description: String,
    val packSize: String? = null,
)
