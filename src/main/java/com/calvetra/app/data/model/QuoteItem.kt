/*
 * Pairs a product with a quantity as one serializable quote line.
 */
package com.calvetra.app.data.model

import kotlinx.serialization.Serializable

/**
 * Serialization needs Product to be serializable too.
 */
@Serializable
data class QuoteItem(
    val id: Int,
    val product: Product,
    val quantity: Int
)
