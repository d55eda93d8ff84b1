/*
 * Wires the app's objects by hand: one token manager, one API client, and one repository per
 * feature area, all created once when the container is constructed. Every repository receives the
 * same client, and only the auth repository is also given the token manager directly.
 */
package com.calvetra.app.data

import android.content.Context
import com.calvetra.app.data.local.TokenManager
import com.calvetra.app.data.remote.FakeApiService
import com.calvetra.app.data.remote.RetrofitClient
import com.calvetra.app.data.repository.AdminRepository
import com.calvetra.app.data.repository.AnalyticsRepository
import com.calvetra.app.data.repository.AuthRepository
import com.calvetra.app.data.repository.CartRepository
import com.calvetra.app.data.repository.CatalogRepository
import com.calvetra.app.data.repository.ContactRepository
import com.calvetra.app.data.repository.EquipmentRepository
import com.calvetra.app.data.repository.ProfileRepository
import com.calvetra.app.data.repository.QuoteRepository

class AppContainer(context: Context) {
    /**
     * Uses the application context so the token store never keeps an activity alive.
     */
    val tokenManager = TokenManager(context.applicationContext)
    /**
     * Every repository below shares this one API client: the in-memory FakeApiService when
     * USE_MOCK_API is set, otherwise the Retrofit client built with the same token manager.
     */
    private val api = if (USE_MOCK_API) FakeApiService() else RetrofitClient.getInstance(tokenManager)
    val authRepository = AuthRepository(api, tokenManager)
    val catalogRepository = CatalogRepository(api)
    val cartRepository = CartRepository(api)
    val quoteRepository = QuoteRepository(api)
    val adminRepository = AdminRepository(api)
    val profileRepository = ProfileRepository(api)
    val contactRepository = ContactRepository(api)
    val analyticsRepository = AnalyticsRepository(api)
    val equipmentRepository = EquipmentRepository(api)

    companion object {
        // Fixed at false, so the Retrofit client is used; setting it true switches every
        // repository to the in-memory fake at once.
        private const val USE_MOCK_API = false
    }
}
