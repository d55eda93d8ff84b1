/*
 * Fetches categories and products through ApiService, each call wrapped by apiResult into a
 * Result.
 */
package com.calvetra.app.data.repository

import com.calvetra.app.data.model.Category
import com.calvetra.app.data.model.Product
import com.calvetra.app.data.remote.ApiService
import com.calvetra.app.data.remote.apiResult

class CatalogRepository(private val api: ApiService) {

    suspend fun getCategories(): Result<List<Category>> = apiResult {
        api.getCategories()
    }

    /**
     * Defaults ask for the first page with no category or search filter; all three values go to
     * the API unchanged.
     */
    suspend fun getProducts(
        categoryId: Int? = null,
        search: String? = null,
        page: Int = 1,
    ): Result<List<Product>> = apiResult {
        api.getProducts(categoryId, search, page)
    }

    suspend fun getProduct(id: Int): Result<Product> = apiResult {
        api.getProduct(id)
    }
}
