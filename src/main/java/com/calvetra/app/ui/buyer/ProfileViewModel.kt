/*
 * Drives the buyer profile screen through one state flow, replacing its value with a copy at each
 * step. load fetches the profile and quote history and turns each item of an accepted quote into a
 * purchase entry. The field handlers edit the draft and clear saved, and save checks the required
 * fields before sending the draft. The avatar URI comes separately, from the token manager's flow.
 */
package com.calvetra.app.ui.buyer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvetra.app.data.local.TokenManager
import com.calvetra.app.data.repository.ProfileRepository
import com.calvetra.app.data.repository.QuoteRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ProfileViewModel(
    private val profileRepository: ProfileRepository,
    private val quoteRepository: QuoteRepository,
    private val tokenManager: TokenManager
) : ViewModel() {

    private val _uiState = MutableStateFlow(ProfileUiState())
    val uiState: StateFlow<ProfileUiState> = _uiState.asStateFlow()

    /**
     * The flow stays active while collected and for 5 seconds after the last collector leaves. It
     * reads null until the first value arrives.
     */
    val avatarUri: StateFlow<String?> = tokenManager.avatarUriFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    fun load() {
        // The old error is cleared up front so it does not linger beside the loading indicator.
        _uiState.value = _uiState.value.copy(isLoading = true, error = null)
        viewModelScope.launch {
            val profileResult = profileRepository.getProfile()
            // Runs after the profile call returns. If history fails, purchases fall back to an
            // empty list and load still succeeds.
            val historyResult = quoteRepository.getHistory()

            val profile = profileResult.getOrNull()
            // One entry per item of every accepted quote
            val purchases: List<PurchaseHistoryEntry> = historyResult.getOrNull()
                ?.filter { it.status.equals("accepted", ignoreCase = true) }
                ?.flatMap { quote ->
                    quote.items.map { item ->
                        PurchaseHistoryEntry(quote.referenceNo, quote.createdAt, item)
                    }
                }
                ?: emptyList()

            if (profile != null) {
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    firstName = profile.firstName,
                    lastName = profile.lastName,
                    email = profile.email,
                    phone = profile.phone ?: "",
                    companyName = profile.companyName,
                    purchases = purchases
                )
            } else {
                // The fields and purchases keep their previous values. The error can be null when
                // the exception carries no message.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = profileResult.exceptionOrNull()?.message
                )
            }
        }
    }

    fun onFirstNameChange(value: String) {
        // Any edit clears saved, so it only describes the values last saved.
        _uiState.value = _uiState.value.copy(firstName = value, saved = false)
    }

    fun onLastNameChange(value: String) {
        _uiState.value = _uiState.value.copy(lastName = value, saved = false)
    }

    fun onEmailChange(value: String) {
        _uiState.value = _uiState.value.copy(email = value, saved = false)
    }

    fun onPhoneChange(value: String) {
        _uiState.value = _uiState.value.copy(phone = value, saved = false)
    }

    fun save() {
        // The snapshot is taken before launching, so edits made while saving are not sent.
        val s = _uiState.value
        // isBlank also rejects values made only of whitespace.
        if (s.firstName.isBlank() || s.lastName.isBlank() || s.email.isBlank()) {
            _uiState.value = _uiState.value.copy(error = "First name, last name and email are required.")
            return
        }
        _uiState.value = _uiState.value.copy(isSaving = true, error = null)
        viewModelScope.launch {
            val result = profileRepository.updateProfile(
                firstName = s.firstName,
                lastName = s.lastName,
                email = s.email,
                phone = s.phone.ifBlank { null }
            )
            if (result.isSuccess) {
                _uiState.value = _uiState.value.copy(isSaving = false, saved = true)
            } else {
                _uiState.value = _uiState.value.copy(
                    isSaving = false,
                    error = result.exceptionOrNull()?.message ?: "Could not save changes."
                )
            }
        }
    }

    /**
     * The result is not awaited here. avatarUri reflects the change once the token manager's flow
     * emits it.
     */
    fun setAvatar(uri: String) {
        viewModelScope.launch {
            tokenManager.saveAvatarUri(uri)
        }
    }
}
