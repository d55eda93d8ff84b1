/*
 * Holds the quote history list with its loading flag and optional error message.
 */
package com.calvetra.app.ui.buyer

import com.calvetra.app.data.model.QuoteRequest

data class QuoteHistoryUiState(
    val quotes: List<QuoteRequest> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null
)
