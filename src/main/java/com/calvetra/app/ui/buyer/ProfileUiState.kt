/*
 * Holds the profile screen's editable fields, purchase list and its loading, saving, error and
 * saved flags, with defaults that describe an empty form.
 */
package com.calvetra.app.ui.buyer

data class ProfileUiState(
    val firstName: String = "",
    val lastName: String = "",
    val email: String = "",
    val phone: String = "",
    val companyName: String? = null,
    val purchases: List<PurchaseHistoryEntry> = emptyList(),
    val isLoading: Boolean = false,
    val isSaving: Boolean = false,
    val error: String? = null,
    val saved: Boolean = false
)
