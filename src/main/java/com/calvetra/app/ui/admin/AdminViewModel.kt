/*
 * Keeps the admin screens' state in one StateFlow and turns each admin action into a repository
 * call launched in viewModelScope. The list loads for companies, quotes, products and admins set
 * isLoading and clear loadError before launching, then store either the list or the failure
 * message. Overview and categories loads update only their own field and ignore failures. Each
 * change action puts a fixed success text in actionFeedback and reloads the affected list, or puts
 * the error message (or a fixed fallback) in actionError. All list loads share one isLoading flag
 * and one loadError, so whichever load finishes last sets them.
 */
package com.calvetra.app.ui.admin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvetra.app.data.remote.ProductRequest
import com.calvetra.app.data.repository.AdminRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AdminViewModel(private val repository: AdminRepository) : ViewModel() {
    /**
     * Every update replaces the value with copy(), which keeps all fields that are not named, so
     * one section's update leaves the others' data in place.
     */
    private val _uiState = MutableStateFlow(AdminUiState())
    val uiState = _uiState.asStateFlow()

    /**
     * Clears both messages together. A StateFlow holds its last value and replays it to new
     * collectors, so the screen calls this after showing a message to keep it from showing again.
     */
    fun consumeActionFeedback() {
        _uiState.value = _uiState.value.copy(actionError = null, actionFeedback = null)
    }

    // ── Overview ─────────────────────────────────────────────────────────────

    fun loadOverview(): Job = viewModelScope.launch {
        // A failure is dropped, so overview keeps whatever value it had before.
        repository.getOverview()
            .onSuccess { _uiState.value = _uiState.value.copy(overview = it) }
    }

    // ── Companies ─────────────────────────────────────────────────────────────

    fun loadCompanies(status: String = "pending") {
        // The loading state is set synchronously, before the coroutine starts, so the screen sees
        // it on the next collection, before the request finishes.
        _uiState.value = _uiState.value.copy(isLoading = true, loadError = null)
        viewModelScope.launch {
            repository.getCompanies(status)
                .onSuccess { _uiState.value = _uiState.value.copy(isLoading = false, companies = it) }
                .onFailure { _uiState.value = _uiState.value.copy(isLoading = false, loadError = it.message) }
        }
    }

    /**
     * The returned Job completes once the follow-up loadCompanies has launched, not when it has
     * finished, because that reload starts its own coroutine.
     */
    fun approveCompany(id: Int): Job = viewModelScope.launch {
        repository.approveCompany(id)
            .onSuccess {
                _uiState.value = _uiState.value.copy(actionFeedback = "Company approved.")
                // With no argument this reloads the default "pending" filter, whatever filter the
                // screen was showing.
                loadCompanies()
            }
            .onFailure { _uiState.value = _uiState.value.copy(actionError = it.message ?: "Could not approve company.") }
    }

    fun rejectCompany(id: Int): Job = viewModelScope.launch {
        repository.rejectCompany(id)
            .onSuccess {
                _uiState.value = _uiState.value.copy(actionFeedback = "Company registration rejected.")
                loadCompanies()
            }
            .onFailure { _uiState.value = _uiState.value.copy(actionError = it.message ?: "Could not reject company.") }
    }

    /**
     * currentFilter is passed to the reload so the list on screen is refreshed with the same
     * filter. For example, deleting from the "approved" view reloads "approved" rather than
     * "pending".
     */
    fun deleteCompany(id: Int, currentFilter: String): Job = viewModelScope.launch {
        repository.deleteCompany(id)
            .onSuccess {
                _uiState.value = _uiState.value.copy(actionFeedback = "Account deleted.")
                loadCompanies(currentFilter)
            }
            .onFailure { _uiState.value = _uiState.value.copy(actionError = it.message ?: "Could not delete this account.") }
    }

    // ── Quotes ────────────────────────────────────────────────────────────────

    fun loadAllQuotes(status: String? = null) {
        // A null status is passed to the repository unchanged.
        _uiState.value = _uiState.value.copy(isLoading = true, loadError = null)
        viewModelScope.launch {
            repository.getAllQuotes(status)
                .onSuccess { _uiState.value = _uiState.value.copy(isLoading = false, quotes = it) }
                .onFailure { _uiState.value = _uiState.value.copy(isLoading = false, loadError = it.message) }
        }
    }

    fun updateQuoteStatus(id: Int, status: String, adminNote: String?): Job = viewModelScope.launch {
        repository.updateQuoteStatus(id, status, adminNote)
            .onSuccess {
                _uiState.value = _uiState.value.copy(actionFeedback = "Quote updated — client notified.")
                // The reload passes no status, so the list comes back with the null filter even if
                // a status filter was showing.
                loadAllQuotes()
            }
            .onFailure { _uiState.value = _uiState.value.copy(actionError = it.message ?: "Could not update quote.") }
    }

    // ── Products / Categories ─────────────────────────────────────────────────

    fun loadCategories(): Job = viewModelScope.launch {
        // As with the overview, a failure is ignored and the previous categories stay in place.
        repository.getCategories()
            .onSuccess { _uiState.value = _uiState.value.copy(categories = it) }
    }

    fun loadAdminProducts(search: String? = null) {
        _uiState.value = _uiState.value.copy(isLoading = true, loadError = null)
        viewModelScope.launch {
            repository.getProducts(search)
                .onSuccess { _uiState.value = _uiState.value.copy(isLoading = false, products = it) }
                .onFailure { _uiState.value = _uiState.value.copy(isLoading = false, loadError = it.message) }
        }
    }

    fun createProduct(categoryId: Int, stockCode: String, description: String, packSize: String?): Job = viewModelScope.launch {
        // The ProductRequest arguments are positional, so they must follow its constructor's order
        // of categoryId, stockCode, description and packSize. packSize may be null.
        repository.createProduct(ProductRequest(categoryId, stockCode, description, packSize))
            .onSuccess {
                _uiState.value = _uiState.value.copy(actionFeedback = "Product added.")
                // The list is reloaded without a search term, so any search the screen had applied
                // is dropped.
                loadAdminProducts()
            }
            .onFailure { _uiState.value = _uiState.value.copy(actionError = it.message ?: "Could not add product.") }
    }

    fun updateProduct(id: Int, categoryId: Int, stockCode: String, description: String, packSize: String?): Job = viewModelScope.launch {
        repository.updateProduct(id, ProductRequest(categoryId, stockCode, description, packSize))
            .onSuccess {
                _uiState.value = _uiState.value.copy(actionFeedback = "Product updated.")
                loadAdminProducts()
            }
            .onFailure { _uiState.value = _uiState.value.copy(actionError = it.message ?: "Could not update product.") }
    }

    /**
     * On success the whole product list is reloaded, not just the one changed entry.
     */
    fun deactivateProduct(id: Int): Job = viewModelScope.launch {
        repository.deactivateProduct(id)
            .onSuccess {
                _uiState.value = _uiState.value.copy(actionFeedback = "Product deactivated.")
                loadAdminProducts()
            }
            .onFailure { _uiState.value = _uiState.value.copy(actionError = it.message ?: "Could not deactivate product.") }
    }

    /**
     * This mirrors deactivateProduct and refreshes the whole list the same way.
     */
    fun activateProduct(id: Int): Job = viewModelScope.launch {
        repository.activateProduct(id)
            .onSuccess {
                _uiState.value = _uiState.value.copy(actionFeedback = "Product activated.")
                loadAdminProducts()
            }
            .onFailure { _uiState.value = _uiState.value.copy(actionError = it.message ?: "Could not activate product.") }
    }

    // ── Admins ────────────────────────────────────────────────────────────────

    fun loadAdmins() {
        _uiState.value = _uiState.value.copy(isLoading = true, loadError = null)
        viewModelScope.launch {
            repository.getAdmins()
                .onSuccess { _uiState.value = _uiState.value.copy(isLoading = false, admins = it) }
                .onFailure { _uiState.value = _uiState.value.copy(isLoading = false, loadError = it.message) }
        }
    }

    fun createAdmin(name: String, email: String, password: String, role: String): Job = viewModelScope.launch {
        // The password is handed to the repository as a plain String.
        repository.createAdmin(name, email, password, role)
            .onSuccess {
                _uiState.value = _uiState.value.copy(actionFeedback = "Admin account created.")
                loadAdmins()
            }
            .onFailure { _uiState.value = _uiState.value.copy(actionError = it.message ?: "Could not create admin.") }
    }

    fun deleteAdmin(id: Int): Job = viewModelScope.launch {
        repository.deleteAdmin(id)
            .onSuccess {
                _uiState.value = _uiState.value.copy(actionFeedback = "Admin account removed.")
                // The admin list is refreshed only on success. On failure the current list and
                // isLoading stay as they were.
                loadAdmins()
            }
            .onFailure { _uiState.value = _uiState.value.copy(actionError = it.message ?: "Could not remove admin.") }
    }
}
