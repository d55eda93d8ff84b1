/*
 * Keeps the buyer's cart screen state in one StateFlow and changes it only by copying the current
 * value. Each action launches a coroutine in viewModelScope, calls CartRepository, and folds the
 * success or failure of the result into a new state. Loading the cart and adding a product share
 * isLoading and error. Quantity changes, removals and quote submission report through actionError,
 * which the screen clears with consumeActionError. A successful quote leaves submittedQuote set
 * until consumeSubmittedQuote is called.
 */
package com.calvetra.app.ui.buyer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvetra.app.data.repository.CartRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CartViewModel(
    private val repository: CartRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(CartUiState())
    val uiState: StateFlow<CartUiState> = _uiState.asStateFlow()

    fun loadCart() {
        // Set before the coroutine starts so the spinner shows at once, and error is cleared so an
        // earlier failure is not shown over the new load.
        _uiState.value = _uiState.value.copy(isLoading = true, error = null)
        viewModelScope.launch {
            // Each branch copies the state as it is when the result arrives, so fields changed in
            // the meantime, such as actionError, are kept. The fixed text is used only when the
            // exception has no message.
            repository.getCart()
                .onSuccess { items ->
                    _uiState.value = _uiState.value.copy(items = items, isLoading = false)
                }
                .onFailure { e ->
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error     = e.message ?: "Could not load your cart."
                    )
                }
        }
    }

    /**
     * Used by ProductDetailScreen: isLoading and error describe this add, and [onAdded] runs only
     * once the server has accepted it.
     */
    fun addToCartThenNotify(productId: Int, quantity: Int, onAdded: () -> Unit) {
        _uiState.value = _uiState.value.copy(isLoading = true, error = null)
        viewModelScope.launch {
            repository.addItem(productId, quantity)
                .onSuccess {
                    _uiState.value = _uiState.value.copy(isLoading = false)
                    // Called after isLoading is reset, so the caller reacts to a settled state. On
                    // failure it is never called and the items list stays as loaded.
                    onAdded()
                }
                .onFailure { e ->
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error     = e.message ?: "Could not add to cart."
                    )
                }
        }
    }

    /** Sets the line to [quantity]; the list changes only after the server accepts it. */
    fun updateQuantity(cartItemId: Int, quantity: Int) {
        viewModelScope.launch {
            repository.updateQuantity(cartItemId, quantity)
                .onSuccess {
                    _uiState.value = _uiState.value.copy(
                        items = _uiState.value.items.map { if (it.id == cartItemId) it.copy(quantity = quantity) else it }
                    )
                }
                .onFailure { e ->
                    _uiState.value = _uiState.value.copy(actionError = e.message ?: "Could not update the quantity.")
                }
        }
    }

    fun removeItem(cartItemId: Int) {
        viewModelScope.launch {
            repository.removeItem(cartItemId)
                .onSuccess {
                    // Drops every line with that id. On failure the list is untouched and only
                    // actionError is set.
                    _uiState.value = _uiState.value.copy(items = _uiState.value.items.filter { it.id != cartItemId })
                }
                .onFailure { e ->
                    _uiState.value = _uiState.value.copy(actionError = e.message ?: "Could not remove the item.")
                }
        }
    }

    /**
     * A blank note is sent as null. On success the server has emptied the cart, so the list is
     * cleared and submittedQuote set until [consumeSubmittedQuote].
     */
    fun submitQuote(note: String) {
        // Only actionError is cleared; an error from a failed cart load stays.
        _uiState.value = _uiState.value.copy(isLoading = true, actionError = null)
        viewModelScope.launch {
            // For example "  " is sent as null and "Deliver Friday" is sent unchanged.
            repository.submitQuote(note.ifBlank { null })
                .onSuccess { quote ->
                    _uiState.value = _uiState.value.copy(
                        items = emptyList(),
                        isLoading = false,
                        submittedQuote = quote
                    )
                }
                .onFailure { e ->
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        actionError = e.message ?: "Could not submit your quote request."
                    )
                }
        }
    }

    /** Call once the snackbar has shown actionError. */
    fun consumeActionError() {
        _uiState.value = _uiState.value.copy(actionError = null)
    }

    /** Call after reacting to submittedQuote so it is not handled twice. */
    fun consumeSubmittedQuote() {
        _uiState.value = _uiState.value.copy(submittedQuote = null)
    }
}
