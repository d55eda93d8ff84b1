/*
 * Holds the equipment screen state in one StateFlow: it loads categories from the repository at
 * creation, builds a free-text enquiry draft as items are added, and submits that draft with
 * optional notes. Every change copies the current state, and the submitted flag stays set until
 * consumeSubmitted clears it.
 */
package com.calvetra.app.ui.buyer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvetra.app.data.model.EquipmentItem
import com.calvetra.app.data.repository.EquipmentRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class EquipmentViewModel(
    private val repository: EquipmentRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(EquipmentUiState())
    val uiState: StateFlow<EquipmentUiState> = _uiState.asStateFlow()

    init { loadCategories() }

    fun loadCategories() {
        // Loading is set and the old error cleared before the coroutine starts, so the screen
        // shows the pending request at once.
        _uiState.value = _uiState.value.copy(isLoading = true, error = null)
        viewModelScope.launch {
            repository.getCategories()
                .onSuccess { cats ->
                    _uiState.value = _uiState.value.copy(isLoading = false, categories = cats)
                }
                .onFailure { e ->
                    _uiState.value = _uiState.value.copy(isLoading = false, error = e.message)
                }
        }
    }

    fun addToEnquiry(item: EquipmentItem, quantity: Int, brand: String, specs: String) {
        val parts = buildList {
            add("${item.name} — Qty: $quantity")
            if (brand.isNotBlank())  add("Brand: $brand")
            if (specs.isNotBlank())  add("Specs: $specs")
        }
        // For item Drill, quantity 2, brand Blue and blank specs, this gives "Drill — Qty: 2,
        // Brand: Blue".
        val itemText = parts.joinToString(", ")
        val currentItems = _uiState.value.draftItems
        // Each added item goes on a new line, and the first item has no leading newline.
        val newDraft = if (currentItems.isBlank()) itemText else "$currentItems\n$itemText"
        val summary = "x$quantity" + if (brand.isNotBlank()) ", $brand" else ""
        _uiState.value = _uiState.value.copy(
            draftItems = newDraft,
            addedItems = _uiState.value.addedItems + (item.name to summary)
        )
    }

    fun updateDraftItems(text: String) { _uiState.value = _uiState.value.copy(draftItems = text) }
    fun updateDraftNotes(text: String)  { _uiState.value = _uiState.value.copy(draftNotes = text) }

    fun submitEnquiry() {
        val state = _uiState.value
        val draft = state.draftItems
        if (draft.isBlank()) {
            _uiState.value = state.copy(submitError = "Please add at least one equipment item.")
            return
        }
        // The draft and notes are read from this snapshot, so edits made while the request runs
        // are not sent.
        _uiState.value = state.copy(isSubmitting = true, submitError = null)
        viewModelScope.launch {
            repository.submitQuote(
                items     = draft,
                notes     = state.draftNotes.ifBlank { null }
            )
                .onSuccess {
                    _uiState.value = _uiState.value.copy(
                        isSubmitting = false, submitted = true,
                        draftItems = "", draftNotes = "", addedItems = emptyMap()
                    )
                }
                .onFailure { e ->
                    _uiState.value = _uiState.value.copy(isSubmitting = false, submitError = e.message ?: "Could not submit enquiry.")
                }
        }
    }

    /**
     * Call this after acting on submitted, or it stays true.
     */
    fun consumeSubmitted() { _uiState.value = _uiState.value.copy(submitted = false) }
}
