/*
 * Holds the buyer catalog: categories and the current product list in one CatalogUiState flow, and
 * the product opened on the detail screen in two separate flows. Categories load on creation.
 * Product lists and single products load when a screen asks. Each call runs in viewModelScope and
 * copies its result or error message into state.
 */
package com.calvetra.app.ui.buyer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvetra.app.data.model.Product
import com.calvetra.app.data.repository.CatalogRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CatalogViewModel(
    private val repository: CatalogRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(CatalogUiState())
    val uiState: StateFlow<CatalogUiState> = _uiState.asStateFlow()

    /** The product ProductDetailScreen shows; null while it loads or after a failed load. */
    private val _selectedProduct = MutableStateFlow<Product?>(null)
    val selectedProduct: StateFlow<Product?> = _selectedProduct.asStateFlow()

    private val _selectedProductError = MutableStateFlow<String?>(null)
    val selectedProductError: StateFlow<String?> = _selectedProductError.asStateFlow()

    /**
     * Runs once when the ViewModel is created, so the category list starts loading before any
     * screen calls it.
     */
    init { loadCategories() }

    fun loadCategories() {
        _uiState.value = _uiState.value.copy(isLoading = true, error = null)
        viewModelScope.launch {
            repository.getCategories()
                .onSuccess { categories ->
                    _uiState.value = _uiState.value.copy(categories = categories, isLoading = false)
                }
                .onFailure { e ->
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error     = e.message ?: "Could not load categories."
                    )
                }
        }
    }

    /**
     * Either argument may be null: a category id alone lists that category, a search alone
     * searches the whole catalog.
     */
    fun loadProducts(categoryId: Int?, search: String?) {
        _uiState.value = _uiState.value.copy(isLoading = true, error = null)
        viewModelScope.launch {
            // On failure the previous products stay in state, with error set beside them.
            repository.getProducts(categoryId = categoryId, search = search)
                .onSuccess { products ->
                    _uiState.value = _uiState.value.copy(products = products, isLoading = false)
                }
                .onFailure { e ->
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error     = e.message ?: "Could not load products."
                    )
                }
        }
    }

    /**
     * Detail loading uses its own flows, so opening a product leaves the list's isLoading and
     * error alone.
     */
    fun loadProduct(id: Int) {
        // Cleared first so the detail screen shows its spinner, not the product opened before.
        _selectedProduct.value = null
        _selectedProductError.value = null
        viewModelScope.launch {
            // Success sets only the product and failure only the error, so the screen shows a
            // spinner while both are null.
            repository.getProduct(id)
                .onSuccess { product -> _selectedProduct.value = product }
                .onFailure { e -> _selectedProductError.value = e.message ?: "Could not load the product." }
        }
    }
}
