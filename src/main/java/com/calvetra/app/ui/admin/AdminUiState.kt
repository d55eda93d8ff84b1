package com.calvetra.app.ui.admin

import com.calvetra.app.data.model.Admin
import com.calvetra.app.data.model.AdminOverview
import com.calvetra.app.data.model.Category
import com.calvetra.app.data.model.Company
import com.calvetra.app.data.model.Product
import com.calvetra.app.data.model.QuoteRequest

/**
 * One state for every admin screen. Defaults describe an idle state with empty lists, no overview
 * and no messages.
 */
data class AdminUiState(
    val isLoading: Boolean = false,
    val loadError: String? = null,
    val actionError: String? = null,
    val actionFeedback: String? = null,
    val overview: AdminOverview? = null,
    val companies: List<Company> = emptyList(),
    val quotes: List<QuoteRequest> = emptyList(),
    val categories: List<Category> = emptyList(),
    val products: List<Product> = emptyList(),
    val admins: List<Admin> = emptyList(),
)
