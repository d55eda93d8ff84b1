/*
 * Buyer equipment screen state: categories, loading and submitting flags with their errors, draft
 * text, and a string-to-string map of added items.
 */
package com.calvetra.app.ui.buyer

import com.calvetra.app.data.model.EquipmentCategory

/**
 * Every field has a default, so EquipmentUiState() is an empty, idle state.
 */
data class EquipmentUiState(
    val categories: List<EquipmentCategory> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
    val isSubmitting: Boolean = false,
    val submitError: String? = null,
    val submitted: Boolean = false,
    val draftItems: String = "",
    val draftNotes: String = "",
    val addedItems: Map<String, String> = emptyMap(),
)
