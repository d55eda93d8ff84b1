/*
 * Holds the Contact screen state in a StateFlow and submits enquiries through ContactRepository.
 * send checks the required fields synchronously, marks the state as sending, then calls the
 * repository in viewModelScope and turns its result into success or error text. The UI shows that
 * feedback and calls consumeFeedback to clear it, which leaves isSending untouched.
 */
package com.calvetra.app.ui.contact

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvetra.app.data.repository.ContactRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ContactViewModel(
    private val repository: ContactRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(ContactUiState())
    val uiState: StateFlow<ContactUiState> = _uiState.asStateFlow()

    /**
     * Validate, then send the enquiry through the repository. Name, email,
     * subject and message are required.
     */
    fun send(
        name: String,
        email: String,
        company: String?,
        phone: String?,
        subject: String,
        message: String
    ) {
        // Whitespace-only fields count as blank. A failed check sets only error and returns, so
        // isSending and any earlier success keep their values.
        if (name.isBlank() || email.isBlank() ||
            subject.isBlank() || message.isBlank()
        ) {
            _uiState.value = _uiState.value.copy(
                error = "Name, email, subject and message are required."
            )
            return
        }

        // Clearing old feedback before the call means a previous success or error does not stay
        // visible while the new request runs.
        _uiState.value = _uiState.value.copy(isSending = true, success = null, error = null)

        viewModelScope.launch {
            // Every field is trimmed before sending, while company and phone stay null when they
            // are not given.
            repository.sendMessage(
                name.trim(),
                email.trim(),
                company?.trim(),
                phone?.trim(),
                subject.trim(),
                message.trim()
            )
                .onSuccess { confirmation ->
                    _uiState.value = _uiState.value.copy(
                        isSending = false,
                        success = confirmation
                    )
                }
                .onFailure { error ->
                    _uiState.value = _uiState.value.copy(
                        isSending = false,
                        error = error.message ?: "Could not send your message."
                    )
                }
        }
    }

    fun consumeFeedback() {
        _uiState.value = _uiState.value.copy(success = null, error = null)
    }
}
