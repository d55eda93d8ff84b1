/*
 * Serializable product row carrying id, stock code, description and a total quantity.
 */
package com.calvetra.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class TopProduct(
    val productId: Int,
    val stockCode: String,
    val description: String,
    val totalQuantity: Int
)
