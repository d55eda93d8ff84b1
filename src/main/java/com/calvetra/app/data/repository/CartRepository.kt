/*
 * Wraps each cart-related ApiService call in apiResult so callers get a Result; the class keeps no
 * cart state of its own.
 */
package com.calvetra.app.data.repository

import com.calvetra.app.data.model.CartItem
import com.calvetra.app.data.model.QuoteRequest
import com.calvetra.app.data.remote.AddCartItemRequest
import com.calvetra.app.data.remote.ApiService
import com.calvetra.app.data.remote.SubmitQuoteRequest
import com.calvetra.app.data.remote.UpdateCartItemRequest
import com.calvetra.app.data.remote.apiResult

class CartRepository(private val api: ApiService) {

    suspend fun getCart(): Result<List<CartItem>> = apiResult { api.getCart() }

    suspend fun addItem(productId: Int, quantity: Int): Result<Unit> =
        apiResult { api.addCartItem(AddCartItemRequest(productId, quantity)) }

    /**
     * Here and in removeItem, items are addressed by cartItemId, whereas addItem takes a
     * productId.
     */
    suspend fun updateQuantity(cartItemId: Int, quantity: Int): Result<Unit> =
        apiResult { api.updateCartItem(cartItemId, UpdateCartItemRequest(quantity)) }

    suspend fun removeItem(cartItemId: Int): Result<Unit> =
        apiResult { api.removeCartItem(cartItemId) }

    /**
     * A null note is passed unchanged into SubmitQuoteRequest.
     */
    suspend fun submitQuote(note: String?): Result<QuoteRequest> =
        apiResult { api.submitQuote(SubmitQuoteRequest(note)) }
}
