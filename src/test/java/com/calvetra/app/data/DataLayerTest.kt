package com.calvetra.app.data

import com.calvetra.app.BackendRule
import com.calvetra.app.container
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's repositories through RetrofitClient, over HTTP to the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    @get:Rule val backend = BackendRule()

    @Test
    fun loginStoresTheSession() = runBlocking {
        assertEquals("owner", container().authRepository.login("owner@test.com", "Secret123").getOrThrow())
        assertEquals("owner", container().tokenManager.roleFlow.first())
        assertEquals("John Owner", container().tokenManager.displayNameFlow.first())
        assertEquals(true, container().tokenManager.isLoggedInFlow.first())
    }

    @Test
    fun productsOfACategoryAndAnUnknownProduct() = runBlocking {
        val gloves = container().catalogRepository.getProducts(categoryId = 5).getOrThrow()
        // List equality is ordered, so the stock codes must come back in exactly S, M, L order.
        assertEquals(listOf("GNSN-S", "GNSN-M", "GNSN-L"), gloves.map { it.stockCode })

        val missing = container().catalogRepository.getProduct(999)
        assertEquals("Not found.", missing.exceptionOrNull()?.message)
    }

    @Test
    fun addingAProductAgainMergesItsCartLine() = runBlocking {
        container().authRepository.login("buyer@test.com", "Secret123").getOrThrow()
        val cart = container().cartRepository
        cart.addItem(productId = 14, quantity = 2).getOrThrow()
        cart.addItem(productId = 14, quantity = 3).getOrThrow()
        // The two adds of 2 and 3 must give one line for product 14 with quantity 5, not two
        // lines.
        assertEquals(listOf(14 to 5), cart.getCart().getOrThrow().map { it.productId to it.quantity })
    }
}
