/*
 * Wraps every admin-side ApiService call in apiResult, so each suspend method hands callers a
 * Result instead of the raw call outcome. Methods are grouped by area: companies, quotes,
 * categories, products, admin accounts and a summary overview. Some methods build the request body
 * themselves, and others pass through one the caller built. The repository holds no state besides
 * the api reference, so calls need no set order.
 */
package com.calvetra.app.data.repository

import com.calvetra.app.data.model.Admin
import com.calvetra.app.data.model.AdminOverview
import com.calvetra.app.data.model.Category
import com.calvetra.app.data.model.Company
import com.calvetra.app.data.model.Product
import com.calvetra.app.data.model.QuoteRequest
import com.calvetra.app.data.remote.ApiService
import com.calvetra.app.data.remote.CreateAdminRequest
import com.calvetra.app.data.remote.ProductRequest
import com.calvetra.app.data.remote.UpdateQuoteStatusRequest
import com.calvetra.app.data.remote.apiResult

/**
 * Nothing is cached here, so every call, including repeated list fetches, goes back through
 * ApiService.
 */
class AdminRepository(private val api: ApiService) {

    // ── Companies ─────────────────────────────────────────────────
    suspend fun getCompanies(status: String? = null): Result<List<Company>> =
        apiResult { api.getCompanies(status) }

    /**
     * These company actions return Result<Unit>, so callers learn only success or failure and must
     * call getCompanies again to see the changed list.
     */
    suspend fun approveCompany(id: Int): Result<Unit> = apiResult { api.approveCompany(id) }
    suspend fun rejectCompany(id: Int): Result<Unit> = apiResult { api.rejectCompany(id) }
    suspend fun deleteCompany(id: Int): Result<Unit> = apiResult { api.deleteCompany(id) }

    // ── Quotes ────────────────────────────────────────────────────
    suspend fun getAllQuotes(status: String? = null): Result<List<QuoteRequest>> =
        apiResult { api.getAllQuotes(status) }

    /**
     * Status and note travel in one UpdateQuoteStatusRequest; a null adminNote keeps the quote's
     * previous note.
     */
    suspend fun updateQuoteStatus(id: Int, status: String, adminNote: String?): Result<Unit> =
        apiResult { api.updateQuoteStatus(id, UpdateQuoteStatusRequest(status, adminNote)) }

    // ── Categories ────────────────────────────────────────────────
    suspend fun getCategories(): Result<List<Category>> =
        apiResult { api.getCategories() }

    // ── Products ──────────────────────────────────────────────────
    suspend fun getProducts(search: String? = null): Result<List<Product>> =
        apiResult { api.getAdminProducts(search) }

    /**
     * The caller builds the ProductRequest, and the Result carries the Product that the api call
     * returns.
     */
    suspend fun createProduct(request: ProductRequest): Result<Product> =
        apiResult { api.createProduct(request) }

    /**
     * Takes the same ProductRequest shape as createProduct, with the target picked by id.
     */
    suspend fun updateProduct(id: Int, request: ProductRequest): Result<Product> =
        apiResult { api.updateProduct(id, request) }

    /**
     * Active state changes through these two calls rather than through ProductRequest.
     */
    suspend fun deactivateProduct(id: Int): Result<Unit> = apiResult { api.deactivateProduct(id) }
    suspend fun activateProduct(id: Int): Result<Unit> = apiResult { api.activateProduct(id) }

    // ── Admin Management ──────────────────────────────────────────
    suspend fun getAdmins(): Result<List<Admin>> =
        apiResult { api.getAdmins() }

    /**
     * The four strings go into CreateAdminRequest by position, so swapping two arguments still
     * compiles.
     */
    suspend fun createAdmin(name: String, email: String, password: String, role: String): Result<Admin> =
        apiResult { api.createAdmin(CreateAdminRequest(name, email, password, role)) }

    suspend fun deleteAdmin(id: Int): Result<Unit> = apiResult { api.deleteAdmin(id) }

    // ── Overview ──────────────────────────────────────────────────
    suspend fun getOverview(): Result<AdminOverview> =
        apiResult { api.getAdminOverview() }
}
