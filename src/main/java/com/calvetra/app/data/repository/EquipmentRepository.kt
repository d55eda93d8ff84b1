/*
 * Wraps the equipment calls on ApiService in apiResult so that each returns a Result: one fetches
 * the category list and the other submits a quote.
 */
package com.calvetra.app.data.repository

import com.calvetra.app.data.model.EquipmentCategory
import com.calvetra.app.data.remote.ApiService
import com.calvetra.app.data.remote.EquipmentQuoteRequest
import com.calvetra.app.data.remote.apiResult

class EquipmentRepository(private val api: ApiService) {

    suspend fun getCategories(): Result<List<EquipmentCategory>> =
        apiResult { api.getEquipmentCategories() }

    /**
     * Only the message of the response reaches the caller, and notes may be null.
     */
    suspend fun submitQuote(items: String, notes: String?): Result<String> =
        apiResult { api.submitEquipmentQuote(EquipmentQuoteRequest(items, notes)).message }
}
