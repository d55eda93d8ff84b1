/*
 * Declares each server endpoint the app calls as a suspend function that Retrofit turns into one
 * HTTP request, grouped by area: auth, profile, catalogue, cart, quotes, equipment and the two
 * admin tiers. Instances come from RetrofitClient, whose interceptor adds a Bearer header when a
 * token is stored and whose JSON settings encode bodies and skip unknown reply keys. A failed call
 * throws, so apiResult can turn it into a Result with a readable message. Many writes reply only
 * with a MessageResponse, so their effect is seen by fetching again.
 */
package com.calvetra.app.data.remote

import com.calvetra.app.data.model.Admin
import com.calvetra.app.data.model.AdminOverview
import com.calvetra.app.data.model.CartItem
import com.calvetra.app.data.model.Category
import com.calvetra.app.data.model.Company
import com.calvetra.app.data.model.EquipmentCategory
import com.calvetra.app.data.model.Product
import com.calvetra.app.data.model.QuoteRequest
import com.calvetra.app.data.model.UserProfile
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The app's REST API. Paths are relative, so the base URL must end with "/". A null query
 * parameter is left out of the URL.
 */
interface ApiService {

    // --------------------------------------------------------------- auth ---

    @POST("auth/login")
    suspend fun login(@Body body: LoginRequest): LoginResponse

    /**
     * Registration replies with a message only, not the LoginResponse that login returns.
     */
    @POST("auth/register")
    suspend fun register(@Body body: RegisterRequest): MessageResponse

    @POST("auth/password-reset")
    suspend fun requestPasswordReset(@Body body: PasswordResetRequest): MessageResponse

    @POST("auth/password-reset/confirm")
    suspend fun confirmPasswordReset(@Body body: PasswordResetConfirm): MessageResponse

    /**
     * Sends no body; the session the server ends is the one named by the Authorization header the
     * interceptor adds.
     */
    @POST("auth/logout")
    suspend fun logout(): MessageResponse

    // ------------------------------------------------------------- profile ---

    @GET("profile")
    suspend fun getProfile(): UserProfile

    @PUT("profile")
    suspend fun updateProfile(@Body body: UpdateProfileRequest): UserProfile

    // ------------------------------------------------------------ catalogue ---

    @GET("categories")
    suspend fun getCategories(): List<Category>

    /**
     * categoryId and search drop out when null, but page is always sent, so getProducts(null,
     * "glove", 2) requests products?search=glove&page=2.
     */
    @GET("products")
    suspend fun getProducts(
        @Query("categoryId") categoryId: Int?,
        @Query("search") search: String?,
        @Query("page") page: Int,
    ): List<Product>

    @GET("products/{id}")
    suspend fun getProduct(@Path("id") id: Int): Product

    // --------------------------------------------------------------- cart ---

    @GET("cart")
    suspend fun getCart(): List<CartItem>

    /**
     * The reply holds no cart lines; getCart shows the changed cart.
     */
    @POST("cart/items")
    suspend fun addCartItem(@Body body: AddCartItemRequest): MessageResponse

    /**
     * The id here is a cart line's id from getCart, not the product id that addCartItem takes.
     */
    @PUT("cart/items/{id}")
    suspend fun updateCartItem(@Path("id") id: Int, @Body body: UpdateCartItemRequest): MessageResponse

    @DELETE("cart/items/{id}")
    suspend fun removeCartItem(@Path("id") id: Int): MessageResponse

    // -------------------------------------------------------------- quotes ---

    @POST("quotes")
    suspend fun submitQuote(@Body body: SubmitQuoteRequest): QuoteRequest

    /**
     * Takes no filter, unlike getAllQuotes, which can narrow by status.
     */
    @GET("quotes")
    suspend fun getQuoteHistory(): List<QuoteRequest>

    @GET("quotes/{id}")
    suspend fun getQuote(@Path("id") id: Int): QuoteRequest

    // --------------------------------------------------------- equipment ---

    @GET("equipment/categories")
    suspend fun getEquipmentCategories(): List<EquipmentCategory>

    @POST("equipment/quotes")
    suspend fun submitEquipmentQuote(@Body body: EquipmentQuoteRequest): MessageResponse

    // ---------------------------------------------------------- superadmin ---

    @GET("admin/companies")
    suspend fun getCompanies(@Query("status") status: String?): List<Company>

    /**
     * Approve, reject and delete all act on a company id from getCompanies and send no body.
     */
    @POST("admin/companies/{id}/approve")
    suspend fun approveCompany(@Path("id") id: Int): MessageResponse

    @POST("admin/companies/{id}/reject")
    suspend fun rejectCompany(@Path("id") id: Int): MessageResponse

    @DELETE("admin/companies/{id}")
    suspend fun deleteCompany(@Path("id") id: Int): MessageResponse

    // -------------------------------------------------------------- admin ---

    @GET("admin/quotes")
    suspend fun getAllQuotes(@Query("status") status: String?): List<QuoteRequest>

    /**
     * The new status travels in the body while the quote id is in the path.
     */
    @PUT("admin/quotes/{id}/status")
    suspend fun updateQuoteStatus(@Path("id") id: Int, @Body body: UpdateQuoteStatusRequest): MessageResponse

    /**
     * A null search is left out of the URL; AdminProductsScreen sends null for blank text to list
     * every product.
     */
    @GET("admin/products")
    suspend fun getAdminProducts(@Query("search") search: String?): List<Product>

    @POST("admin/products")
    suspend fun createProduct(@Body body: ProductRequest): Product

    @PUT("admin/products/{id}")
    suspend fun updateProduct(@Path("id") id: Int, @Body body: ProductRequest): Product

    /**
     * Deactivate and activate are body-less POSTs that reply with a message, so the product list
     * must be reloaded to show the new state.
     */
    @POST("admin/products/{id}/deactivate")
    suspend fun deactivateProduct(@Path("id") id: Int): MessageResponse

    @POST("admin/products/{id}/activate")
    suspend fun activateProduct(@Path("id") id: Int): MessageResponse

    @GET("admin/admins")
    suspend fun getAdmins(): List<Admin>

    @POST("admin/admins")
    suspend fun createAdmin(@Body body: CreateAdminRequest): Admin

    @DELETE("admin/admins/{id}")
    suspend fun deleteAdmin(@Path("id") id: Int): MessageResponse

    @POST("contact")
    suspend fun sendContactMessage(@Body body: ContactRequest): MessageResponse

    /**
     * No body: the call itself is what gets counted.
     */
    @POST("analytics/app-open")
    suspend fun logAppOpen(): MessageResponse

    @GET("admin/overview")
    suspend fun getAdminOverview(): AdminOverview
}
