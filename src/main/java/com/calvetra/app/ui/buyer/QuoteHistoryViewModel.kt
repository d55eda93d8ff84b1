/*
 * Loads the buyer's quote history from the repository in a coroutine and publishes loading, list
 * and error through one read-only state flow.
 */
package com.calvetra.app.ui.buyer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvetra.app.data.repository.QuoteRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class QuoteHistoryViewModel(
    private val repository: QuoteRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(QuoteHistoryUiState())
    val uiState: StateFlow<QuoteHistoryUiState> = _uiState.asStateFlow()

    fun loadHistory() {
        // This is set before launching so observers see loading at once; quotes from an earlier
        // load stay until replaced.
        _uiState.value = _uiState.value.copy(isLoading = true, error = null)
        viewModelScope.launch {
            // Each call starts its own request and the last to finish wins; a failure keeps old
            // quotes and stores err.message, which can be null.
            repository.getHistory()
                .onSuccess { quotes ->
                    _uiState.value = _uiState.value.copy(quotes = quotes, isLoading = false)
                }
                .onFailure { err ->
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error     = err.message
                    )
                }
        }
    }
}
