/*
 * Serializable cart line holding a quantity of a nested Product, with productId kept separately.
 */
package com.calvetra.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class CartItem(
    val id: Int,
    val productId: Int,
    val product: Product,
    val quantity: Int,
)
