/*
 * Sends a contact form through ApiService, packing the fields into a ContactRequest and yielding
 * just the response's message as a Result.
 */
package com.calvetra.app.data.repository

import com.calvetra.app.data.remote.ApiService
import com.calvetra.app.data.remote.ContactRequest
import com.calvetra.app.data.remote.apiResult

class ContactRepository(private val api: ApiService) {

    suspend fun sendMessage(
        name: String,
        email: String,
        company: String?,
        phone: String?,
        subject: String,
        message: String,
    ): Result<String> = apiResult {
        // Nullable company and phone pass through as null; no field is validated here.
        api.sendContactMessage(
            ContactRequest(
                name = name,
                email = email,
                company = company,
                phone = phone,
                subject = subject,
                message = message,
            )
        ).message
    }
}
