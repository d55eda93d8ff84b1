/*
 * Reads the quote history, or one quote by id, from ApiService, and apiResult wraps each call so
 * that callers receive a Result.
 */
package com.calvetra.app.data.repository

import com.calvetra.app.data.model.QuoteRequest
import com.calvetra.app.data.remote.ApiService
import com.calvetra.app.data.remote.apiResult

class QuoteRepository(private val api: ApiService) {

    suspend fun getHistory(): Result<List<QuoteRequest>> =
        apiResult { api.getQuoteHistory() }

    suspend fun getQuote(id: Int): Result<QuoteRequest> =
        apiResult { api.getQuote(id) }
}
