package com.calvetra.app.ui.buyer

import com.calvetra.app.data.model.Category
import com.calvetra.app.data.model.Product

/**
 * Defaults describe an empty, idle catalog with no error. isLoading and error are shared by the
 * category and the product loads.
 */
data class CatalogUiState(
    val categories: List<Category> = emptyList(),
    val products: List<Product> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
)
