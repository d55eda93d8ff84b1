/*
 * Cart screen state; every field defaults to empty, false or null, so CartUiState() gives an
 * initial state.
 */
package com.calvetra.app.ui.buyer

import com.calvetra.app.data.model.CartItem
import com.calvetra.app.data.model.QuoteRequest

data class CartUiState(
    val items: List<CartItem> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
    val actionError: String? = null,
    val submittedQuote: QuoteRequest? = null,
)
