package com.calvetra.app.data.remote

import kotlinx.serialization.Serializable

/**
 * Takes the product id; the server merges it into an existing cart line for that product.
 */
@Serializable
data class AddCartItemRequest(
    val productId: Int,
    val quantity: Int,
)
