/*
 * Pairs one quote item with its quote's reference and creation time.
 */
package com.calvetra.app.ui.buyer

import com.calvetra.app.data.model.QuoteItem

data class PurchaseHistoryEntry(
    val quoteReference: String,
    val purchasedOn: String,
    val item: QuoteItem
)
