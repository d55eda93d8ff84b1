/*
 * Answers every ApiService call from in-memory lists, a profile map and counters instead of the
 * network, waiting a fixed 400 ms before replying on all calls but logAppOpen. Login sets
 * currentRole, and that role picks the profile used by getProfile, updateProfile and both quote
 * submissions. Cart lines build up through addCartItem and are copied into a new quote and cleared
 * by submitQuote. Each call that changes a list, the profile map or a counter runs under one
 * Mutex, while read calls do not take it. Products are flagged inactive rather than removed, so
 * getProducts hides them but getAdminProducts still returns them.
 */
package com.calvetra.app.data.remote

import com.calvetra.app.data.model.Admin
import com.calvetra.app.data.model.AdminOverview
import com.calvetra.app.data.model.CartItem
import com.calvetra.app.data.model.Category
import com.calvetra.app.data.model.Company
import com.calvetra.app.data.model.EquipmentCategory
import com.calvetra.app.data.model.EquipmentItem
import com.calvetra.app.data.model.MonthlyCount
import com.calvetra.app.data.model.Product
import com.calvetra.app.data.model.QuoteItem
import com.calvetra.app.data.model.QuoteRequest
import com.calvetra.app.data.model.TopProduct
import com.calvetra.app.data.model.UserProfile

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A complete in-memory implementation of [ApiService].
 *
 * It simulates a backend with default demo users:
 *   - buyer@test.com  -> Buyer
 *   - owner@test.com  -> Owner
 *   - admin@test.com  -> Admin
 *   - superadmin@test.com -> Super Admin
 *
 * Role is detected from the email used at login. State lives in memory and resets
 * when the app process restarts.
 */
class FakeApiService : ApiService {

    /**
     * Held by every call that changes the cart, quotes, companies, products, admins or profiles.
     * The 400 ms delay runs inside the lock, so two writers queue one after the other rather than
     * interleave their find-then-replace steps.
     */
    private val mutex = Mutex()
    /**
     * Formats createdAt for both kinds of quote; month abbreviations follow the device's default
     * locale, so the same instant can render differently on another device.
     */
    private val dateFormat = SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault())

    // --------------------------------------------------------------- data ---

    private val categories = listOf(
        Category(1, "Wound Care"),
        Category(2, "Surgical Sundries"),
        Category(3, "Protective Wear"),
        Category(4, "Bandages"),
        Category(5, "Gloves"),
        Category(6, "Gauze and Cotton Wool"),
        Category(7, "Needles and Lancets"),
        Category(8, "Catheters"),
    )

    /**
     * Mutable so admin calls can add rows, replace rows and flip isActive. Ids run 1 to 24 without
     * gaps, and createProduct takes the highest id plus one, so the first created product gets 25.
     */
    private val products = mutableListOf(
        p(1, 1, "Wound Care", "ALCOHOL000", "Alcohol Prep Swabs", "200"),
        p(2, 1, "Wound Care", "GAUZE01", "Gauze swabs, plain, non sterile, 50mmx50mm 8ply", "100"),
        p(3, 1, "Wound Care", "GAUZE03", "Gauze swabs, plain, non sterile, 75mmx75mm 8ply", "100"),
        p(4, 2, "Surgical Sundries", "AMNIOTIC01", "Amniotic Hooks, Curved, Sterile", "100"),
        p(5, 2, "Surgical Sundries", "AMNIOTIC02", "Amniotic Hooks, Straight, Sterile", "100"),
        p(6, 2, "Surgical Sundries", "AVACARE002", "Male Lubricated Condoms Plain Bulk", "100"),
        p(7, 3, "Protective Wear", "APRON001", "Aprons Plastic Disposable White", "100"),
        p(8, 3, "Protective Wear", "APRON002", "Aprons Plastic Disposable White Short Tearable with Header card", "50"),
        p(9, 3, "Protective Wear", "APRON003", "Aprons Plastic Disposable White Long Tearable with Header card", "50"),
        p(10, 4, "Bandages", "CONFORM50MM", "Conforming Bandage with 1 clip, individually wrapped, 50mm x 4.5m", "12"),
        p(11, 4, "Bandages", "CONFORM75MM", "Conforming Bandage with 2 clips, individually wrapped, 75mm x 4.5m", "12"),
        p(12, 4, "Bandages", "CONFORM100MM", "Conforming Bandage with 2 clips, individually wrapped, 100mm x 4.5m", "12"),
        p(13, 5, "Gloves", "GNSN-S", "Gloves Nitrile Small", null, supplierId = 2, supplierName = "Endomed"),
        p(14, 5, "Gloves", "GNSN-M", "Gloves Nitrile Medium", null, supplierId = 2, supplierName = "Endomed"),
        p(15, 5, "Gloves", "GNSN-L", "Gloves Nitrile Large", null, supplierId = 2, supplierName = "Endomed"),
        p(16, 6, "Gauze and Cotton Wool", "GSNB225-225-16", "Gauze Burn 225 x 225 x 16ply N-S", null, supplierId = 2, supplierName = "Endomed"),
        p(17, 6, "Gauze and Cotton Wool", "GSSB225-225-16", "Gauze Burn 225 x 225 x 16ply Sterile", null, supplierId = 2, supplierName = "Endomed"),
        p(18, 6, "Gauze and Cotton Wool", "GSSGRE10-10-12", "Gauze Swab Sterile Green 10x10x12 ply", null, supplierId = 2, supplierName = "Endomed"),
        p(19, 7, "Needles and Lancets", "LANCET001", "Blood Lancets Metal", "200"),
        p(20, 7, "Needles and Lancets", "LANCESAF001", "Blood Lancets Safety Adult 21g", "100"),
        p(21, 7, "Needles and Lancets", "MDN-30", "Dental Needles 30g Short", "100"),
        p(22, 8, "Catheters", "CVP001", "Central Venous Catheter Single Lumen (Various Sizes available)", "1"),
        p(23, 8, "Catheters", "CVCBD01", "Central Venous Catheter Double Lumen (Various Sizes available)", "1"),
        p(24, 8, "Catheters", "CVCTRIP03", "Central Venous Catheter Triple Lumen (Various Sizes available)", "1"),
    )

    /**
     * isApproved drives the "pending" and "approved" filters in getCompanies; newAccounts in the
     * overview is simply this list's size, so approving leaves it unchanged while rejecting or
     * deleting lowers it.
     */
    private val companies = mutableListOf(
        Company(1, "Test Hospital (Pty) Ltd", "2018/123456/07", "4123456789",
            email = "owner@test.com", isApproved = true),
        Company(2, "Riverside Clinic", "2021/987654/07", "4987654321",
            email = "newclinic@example.com", isApproved = false),
        Company(3, "Sunrise Pharmacy Group", "2019/555555/07", "4555555555",
            email = "sunrise@example.com", isApproved = false),
    )

    /**
     * createAdmin numbers new rows as highest id plus one, so with these two seeded rows the next
     * admin gets id 3.
     */
    private val admins = mutableListOf(
        Admin(1, "Sam Carter", "sam.carter@company.example", "super_admin", true),
        Admin(2, "Chris Dalton", "chris.dalton@company.example", "admin", true),
    )

    /**
     * Keyed by exactly the four role strings login can produce, so getValue finds an entry after
     * any login. Both admin profiles have a null company name, which then appears as the
     * companyName of any quote they submit.
     */
    private val profiles = mutableMapOf(
        "buyer" to UserProfile("Jane", "Buyer", "buyer@test.com", "+27 82 555 0100", "Test Hospital (Pty) Ltd"),
        "owner" to UserProfile("John", "Owner", "owner@test.com", "+27 82 555 0200", "Test Hospital (Pty) Ltd"),
        "admin" to UserProfile("Chris", "Dalton", "chris.dalton@company.example", "+27 11 555 0300", null),
        "super_admin" to UserProfile("Sam", "Carter", "sam.carter@company.example", "+27 11 555 0300", null),
    )

    /**
     * Starts as "buyer", so profile and quote calls already resolve a profile before any login;
     * only login changes it.
     */
    private var currentRole = "buyer"
    private val cart = mutableListOf<CartItem>()
    /**
     * Grows with each new cart line and is never reset, even when submitQuote clears the cart, so
     * cart ids are not reused.
     */
    private var nextCartId = 1
    private val quotes = mutableListOf<QuoteRequest>()
    /**
     * Both submit methods bump this and nextQuoteNumber once each, so the internal id and the
     * reference suffix stay equal, for example id 3 with suffix 00003.
     */
    private var nextQuoteId = 1
    private var nextQuoteNumber = 1

    // --------------------------------------------------------------- auth ---

    private suspend fun delayed() = delay(400)

    /**
     * The password is never checked and the role comes only from the lowercased email. Branch
     * order matters: "superadmin" also contains "admin", so it must be tested first, and an
     * address containing both "admin" and "owner" resolves to admin.
     */
    override suspend fun login(body: LoginRequest): LoginResponse = delayed().let {
        val email = body.email.lowercase()
        val role = when {
            email.contains("superadmin") || email.contains("super_admin") -> "super_admin"
            email.contains("admin") -> "admin"
            email.contains("owner") -> "owner"
            else -> "buyer"
        }
        currentRole = role
        // The display name is the profile's first and last name joined by a space.
        val name = profiles.getValue(role)
        LoginResponse("mock-token", role, "${name.firstName} ${name.lastName}")
    }

    /**
     * The body is ignored; no company, profile or login is created, so a new address still maps to
     * a role only through its wording at login.
     */
    override suspend fun register(body: RegisterRequest): MessageResponse = delayed().let {
        MessageResponse("Account created. You can now log in.")
    }

    /**
     * The request is ignored and the same reply comes back whether or not the email is known.
     */
    override suspend fun requestPasswordReset(body: PasswordResetRequest) = delayed().let {
        MessageResponse("If that email is registered, a reset link has been sent.")
    }

    /**
     * Ignores the body; no password is stored or changed anywhere in this class.
     */
    override suspend fun confirmPasswordReset(body: PasswordResetConfirm) = delayed().let {
        MessageResponse("Password updated.")
    }

    /**
     * currentRole is left as it was, so getProfile after logout still returns the last role's
     * profile.
     */
    override suspend fun logout(): MessageResponse = delayed().let { MessageResponse("Logged out.") }

    // ------------------------------------------------------------- profile ---

    override suspend fun getProfile(): UserProfile = delayed().let { profiles.getValue(currentRole) }

    /**
     * copy keeps companyName and replaces only the four editable fields, then writes the result
     * back under the same role key.
     */
    override suspend fun updateProfile(body: UpdateProfileRequest): UserProfile = mutex.withLock {
        // The delay runs inside the lock, so an overlapping cart or quote change waits for this
        // update to finish.
        delayed()
        val updated = profiles.getValue(currentRole).copy(
            firstName = body.firstName, lastName = body.lastName,
            email = body.email, phone = body.phone,
        )
        profiles[currentRole] = updated
        updated
    }

    // ------------------------------------------------------------ catalogue ---

    override suspend fun getCategories(): List<Category> = delayed().let { categories }

    /**
     * page is ignored and every match is returned at once. Filters apply in order: active only,
     * then category when given, then a case-insensitive substring of description or stock code.
     * For example, "gauze" matches products 2, 3, 16, 17 and 18 while all are active, and a blank
     * search matches everything.
     */
    override suspend fun getProducts(categoryId: Int?, search: String?, page: Int): List<Product> =
        delayed().let {
            products.filter { it.isActive }
                .filter { categoryId == null || it.categoryId == categoryId }
                .filter { search.isNullOrBlank() || it.description.contains(search, true) || it.stockCode.contains(search, true) }
        }

    /**
     * Does not skip inactive products, and an unknown id makes first throw NoSuchElementException.
     */
    override suspend fun getProduct(id: Int): Product = delayed().let { products.first { it.id == id } }

    // --------------------------------------------------------------- cart ---

    override suspend fun getCart(): List<CartItem> = delayed().let { cart.toList() }

    /**
     * Lines are merged by productId, so adding 3 of a product already held at 2 leaves one line of
     * 5 with its original cart id. Quantities are not checked, so zero or negative amounts are
     * added as given.
     */
    override suspend fun addCartItem(body: AddCartItemRequest): MessageResponse = mutex.withLock {
        delayed()
        val existing = cart.find { it.productId == body.productId }
        if (existing != null) {
            val idx = cart.indexOf(existing)
            cart[idx] = existing.copy(quantity = existing.quantity + body.quantity)
        } else {
            // Only reached for a product not yet in the cart; an unknown productId throws here
            // before any line is added, and inactive products are accepted.
            val product = products.first { it.id == body.productId }
            cart.add(CartItem(nextCartId++, body.productId, product, body.quantity))
        }
        MessageResponse("Added to cart.")
    }

    override suspend fun updateCartItem(id: Int, body: UpdateCartItemRequest): MessageResponse = mutex.withLock {
        delayed()
        // An unknown id matches nothing and still returns "Updated.", and the new quantity
        // replaces the old one rather than adding to it.
        val idx = cart.indexOfFirst { it.id == id }
        if (idx >= 0) cart[idx] = cart[idx].copy(quantity = body.quantity)
        MessageResponse("Updated.")
    }

    override suspend fun removeCartItem(id: Int): MessageResponse = mutex.withLock {
        delayed()
        // Removing an id that is not present changes nothing and still reports success.
        cart.removeAll { it.id == id }
        MessageResponse("Removed.")
    }

    // -------------------------------------------------------------- quotes ---

    override suspend fun submitQuote(body: SubmitQuoteRequest): QuoteRequest = mutex.withLock {
        // Runs under the lock so the counters, the quote list and the cart clear happen as one
        // step with respect to other writers.
        delayed()
        // The reference is "SRL-", the current year, a dash and the counter zero-padded to five
        // digits, so counter 7 gives suffix 00007. padStart only pads, so 100000 stays six digits,
        // and the counter does not restart with a new year.
        val quoteNumber = "SRL-${Calendar.getInstance().get(Calendar.YEAR)}-"
            .plus(nextQuoteNumber++.toString().padStart(5, '0'))
        // Each quote item reuses the cart line's id and carries the product object as it was when
        // added. The snapshot is taken before the cart is cleared below.
        val items = cart.map { QuoteItem(it.id, it.product, it.quantity) }
        val profile = profiles.getValue(currentRole)
        val quote = QuoteRequest(
            id = nextQuoteId++,
            referenceNo = quoteNumber,
            status = "pending",
            notes = body.note,
            adminNotes = null,
            createdAt = dateFormat.format(Date()),
            items = items,
            companyName = profile.companyName,
            userName = "${profile.firstName} ${profile.lastName}",
        )
        // Inserting at index 0 keeps history newest first for both catalogue and equipment quotes.
        quotes.add(0, quote)
        // Cleared only after the items are copied; an empty cart still yields a quote with no
        // items.
        cart.clear()
        quote
    }

    /**
     * Returns a copy, so later submissions do not change a list the caller already holds.
     */
    override suspend fun getQuoteHistory(): List<QuoteRequest> = delayed().let { quotes.toList() }

    /**
     * An unknown id makes first throw NoSuchElementException.
     */
    override suspend fun getQuote(id: Int): QuoteRequest = delayed().let { quotes.first { it.id == id } }

    // --------------------------------------------------------- equipment ---

    private val equipmentCategories = listOf(
        EquipmentCategory(
            id = "diagnostics",
            name = "Diagnostics",
            count = 2,
            sub = "Pulse Oximeters, Otoscopes…",
            icon = "diag",
            items = listOf(
                EquipmentItem("Pulse Oximeter", "Masimo, Nonin, Nellcor, Mindray", "Fingertip or handheld · Adult / paediatric / neonatal"),
                EquipmentItem("Otoscope", "Heine, Welch Allyn, Keeler", "LED or halogen · Battery or wall-mounted"),
            ),
        ),
        EquipmentCategory(
            id = "monitoring",
            name = "Patient Monitoring",
            count = 1,
            sub = "ECG Machines, Vital Signs Monitors…",
            icon = "mon",
            items = listOf(EquipmentItem("Multi-Parameter Patient Monitor", "Philips, GE, Mindray", "Parameters: ECG, SpO2, NIBP, Temp")),
        ),
    )

    /**
     * The same fixed list is returned each time; each category's count matches its item list, 2
     * and 1.
     */
    override suspend fun getEquipmentCategories(): List<EquipmentCategory> =
        delayed().let { equipmentCategories }

    /**
     * Equipment enquiries go into the same quotes list, with type "equipment", no catalogue items,
     * and the request's items held in equipmentItems.
     */
    override suspend fun submitEquipmentQuote(body: EquipmentQuoteRequest): MessageResponse =
        mutex.withLock {
            // Equipment enquiries draw from the same reference counter as catalogue quotes, so
            // numbering runs as one sequence across both kinds, and the cart is left untouched.
            delayed()
            val quoteNumber = "SRL-${Calendar.getInstance().get(Calendar.YEAR)}-"
                .plus(nextQuoteNumber++.toString().padStart(5, '0'))
            val profile = profiles.getValue(currentRole)
            quotes.add(
                0,
                QuoteRequest(
                    id = nextQuoteId++,
                    referenceNo = quoteNumber,
                    status = "pending",
                    notes = body.notes,
                    adminNotes = null,
                    createdAt = dateFormat.format(Date()),
                    items = emptyList(),
                    type = "equipment",
                    equipmentItems = body.items,
                    companyName = profile.companyName,
                    userName = "${profile.firstName} ${profile.lastName}",
                ),
            )
            MessageResponse("Enquiry submitted.")
        }

    // ---------------------------------------------------------- superadmin ---

    override suspend fun getCompanies(status: String?): List<Company> = delayed().let {
        // The status match is case-sensitive here, unlike getAllQuotes; null or any other value
        // returns every company.
        companies.filter { c ->
            when (status) {
                "pending" -> !c.isApproved
                "approved" -> c.isApproved
                else -> true
            }
        }
    }

    /**
     * An unknown id is silently ignored, and approving an already approved company changes
     * nothing.
     */
    override suspend fun approveCompany(id: Int): MessageResponse = mutex.withLock {
        delayed()
        val idx = companies.indexOfFirst { it.id == id }
        if (idx >= 0) companies[idx] = companies[idx].copy(isApproved = true)
        MessageResponse("Company approved.")
    }

    /**
     * Rejecting removes the row exactly as deleteCompany does, so a rejected company no longer
     * appears under any filter.
     */
    override suspend fun rejectCompany(id: Int): MessageResponse = mutex.withLock {
        delayed()
        companies.removeAll { it.id == id }
        MessageResponse("Company rejected.")
    }

    override suspend fun deleteCompany(id: Int): MessageResponse = mutex.withLock {
        delayed()
        companies.removeAll { it.id == id }
        MessageResponse("Account deleted.")
    }

    // -------------------------------------------------------------- admin ---

    override suspend fun getAllQuotes(status: String?): List<QuoteRequest> = delayed().let {
        // Status is compared ignoring case; null returns every quote, newest first.
        quotes.filter { q -> status == null || q.status.equals(status, true) }
    }

    /**
     * Any status string is accepted. A null adminNote keeps the existing admin notes, so a status
     * change does not erase earlier notes.
     */
    override suspend fun updateQuoteStatus(id: Int, body: UpdateQuoteStatusRequest): MessageResponse =
        mutex.withLock {
            delayed()
            val idx = quotes.indexOfFirst { it.id == id }
            if (idx >= 0) quotes[idx] = quotes[idx].copy(
                status = body.status,
                adminNotes = body.adminNote ?: quotes[idx].adminNotes,
            )
            MessageResponse("Quote updated.")
        }

    /**
     * Unlike getProducts, inactive products are included and there is no category filter.
     */
    override suspend fun getAdminProducts(search: String?): List<Product> = delayed().let {
        products.filter { p ->
            search.isNullOrBlank() || p.description.contains(search, true) || p.stockCode.contains(search, true)
        }
    }

    /**
     * An unknown categoryId throws before an id is taken or anything is added.
     */
    override suspend fun createProduct(body: ProductRequest): Product = mutex.withLock {
        delayed()
        val cat = categories.first { it.id == body.categoryId }
        // Highest existing id plus one, or 1 for an empty list, so ids stay unique even after
        // products are deactivated.
        val id = (products.maxOfOrNull { it.id } ?: 0) + 1
        val prod = Product(
            id = id, categoryId = body.categoryId, categoryName = cat.name,
            stockCode = body.stockCode, description = body.description, packSize = body.packSize,
        )
        products.add(prod)
        prod
    }

    /**
     * An unknown id gives index -1, so products[idx] below throws IndexOutOfBoundsException
     * instead of silently succeeding like activate and deactivate. copy keeps isActive and the
     * supplier fields.
     */
    override suspend fun updateProduct(id: Int, body: ProductRequest): Product = mutex.withLock {
        delayed()
        val idx = products.indexOfFirst { it.id == id }
        val cat = categories.first { it.id == body.categoryId }
        val updated = products[idx].copy(
            categoryId = body.categoryId, categoryName = cat.name,
            stockCode = body.stockCode, description = body.description, packSize = body.packSize,
        )
        products[idx] = updated
        updated
    }

    /**
     * Only the flag changes; the product stays in the list and in existing carts and quotes, but
     * getProducts no longer returns it.
     */
    override suspend fun deactivateProduct(id: Int): MessageResponse = mutex.withLock {
        delayed()
        val idx = products.indexOfFirst { it.id == id }
        if (idx >= 0) products[idx] = products[idx].copy(isActive = false)
        MessageResponse("Product deactivated.")
    }

    /**
     * Reverses deactivateProduct; unknown ids are ignored.
     */
    override suspend fun activateProduct(id: Int): MessageResponse = mutex.withLock {
        delayed()
        val idx = products.indexOfFirst { it.id == id }
        if (idx >= 0) products[idx] = products[idx].copy(isActive = true)
        MessageResponse("Product activated.")
    }

    /**
     * Returns a copy of the list rather than the list itself.
     */
    override suspend fun getAdmins(): List<Admin> = delayed().let { admins.toList() }

    /**
     * The new admin gets the highest id plus one and the last constructor argument true, like both
     * seeded rows. No profile is added, so logging in as this admin still resolves a role only
     * from the email wording.
     */
    override suspend fun createAdmin(body: CreateAdminRequest): Admin = mutex.withLock {
        delayed()
        val id = (admins.maxOfOrNull { it.id } ?: 0) + 1
        val admin = Admin(id, body.name, body.email, body.role, true)
        admins.add(admin)
        admin
    }

    /**
     * Removing an id that is not present changes nothing and still reports success.
     */
    override suspend fun deleteAdmin(id: Int): MessageResponse = mutex.withLock {
        delayed()
        admins.removeAll { it.id == id }
        MessageResponse("Admin removed.")
    }

    /**
     * Ignores the body, and nothing about the message is stored.
     */
    override suspend fun sendContactMessage(body: ContactRequest): MessageResponse = delayed().let {
        MessageResponse("Message sent — we'll get back to you within 1 business day.")
    }

    /**
     * Returns at once with no delay and records nothing, so appOpens in the overview does not
     * change.
     */
    override suspend fun logAppOpen(): MessageResponse = MessageResponse("OK")

    /**
     * Top products are the first five in list order, inactive ones included, with counts 50 - i *
     * 8, giving 50, 42, 34, 26 and 18.
     */
    override suspend fun getAdminOverview(): AdminOverview = delayed().let {
        val topProducts = products.take(5).mapIndexed { i, p ->
            TopProduct(p.id, p.stockCode, p.description, 50 - i * 8)
        }
        // Only newAccounts, quotesSubmitted and the last monthlyQuotes entry reflect current state.
        // Every other figure is fixed.
        AdminOverview(
            month = "October 2026",
            webVisits = 128,
            appOpens = 42,
            newAccounts = companies.size,
            quotesSubmitted = quotes.size,
            topProducts = topProducts,
            monthlyQuotes = listOf(
                MonthlyCount("May 2026", 4), MonthlyCount("Jun 2026", 7),
                MonthlyCount("Jul 2026", 5), MonthlyCount("Aug 2026", 9),
                MonthlyCount("Sep 2026", 6), MonthlyCount("Oct 2026", quotes.size),
            ),
        )
    }

    // ------------------------------------------------------------ helpers ---

    private fun p(
        id: Int,
        catId: Int,
        catName: String,
        stockCode: String,
        description: String,
        packSize: String?,
        supplierId: Int = 1,
        supplierName: String = "Supra Healthcare",
    ) = Product(
        id = id, categoryId = catId, categoryName = catName, stockCode = stockCode,
        description = description, packSize = packSize,
        supplierId = supplierId, supplierName = supplierName,
    )
}
