package com.calvetra.app.ui.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvetra.app.data.remote.RegisterRequest
import com.calvetra.app.data.repository.AuthRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AuthViewModel(
    private val repository: AuthRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow<AuthUiState>(AuthUiState.Idle)
    val uiState: StateFlow<AuthUiState> = _uiState.asStateFlow()

    /** True once a reset link was requested, moving ForgotPasswordScreen to its second step. */
    private val _resetRequestSent = MutableStateFlow(false)
    val resetRequestSent: StateFlow<Boolean> = _resetRequestSent.asStateFlow()

    fun login(email: String, password: String) {
        _uiState.value = AuthUiState.Loading
        viewModelScope.launch {
            // The repository has already stored the session when it returns the role.
            repository.login(email, password)
                .onSuccess { role -> _uiState.value = AuthUiState.Success(role) }
                .onFailure { e -> _uiState.value = AuthUiState.Error(e.message ?: "Login failed.") }
        }
    }

    fun register(request: RegisterRequest) {
        _uiState.value = AuthUiState.Loading
        viewModelScope.launch {
            repository.register(request)
                .onSuccess { _uiState.value = AuthUiState.Success() }
                .onFailure { e -> _uiState.value = AuthUiState.Error(e.message ?: "Registration failed.") }
        }
    }

    fun requestPasswordReset(email: String) {
        _uiState.value = AuthUiState.Loading
        viewModelScope.launch {
            repository.requestPasswordReset(email)
                .onSuccess {
                    // Back to Idle, not Success: ForgotPasswordScreen leaves on Success, and this
                    // step only moves it on to the token form.
                    _resetRequestSent.value = true
                    _uiState.value = AuthUiState.Idle
                }
                .onFailure { e ->
                    _uiState.value = AuthUiState.Error(e.message ?: "Could not request a password reset.")
                }
        }
    }

    fun confirmPasswordReset(token: String, newPassword: String) {
        _uiState.value = AuthUiState.Loading
        viewModelScope.launch {
            repository.confirmPasswordReset(token, newPassword)
                .onSuccess { _uiState.value = AuthUiState.Success() }
                .onFailure { e -> _uiState.value = AuthUiState.Error(e.message ?: "Could not reset the password.") }
        }
    }

    /** Back to Idle and to the first reset step, so no screen reacts to an old result. */
    fun resetState() {
        _uiState.value = AuthUiState.Idle
        _resetRequestSent.value = false
    }

    /**
     * [onDone] runs after the stored session is cleared, so the next screen already sees a guest.
     */
    fun logout(onDone: () -> Unit) {
        viewModelScope.launch {
            repository.logout()
            _uiState.value = AuthUiState.Idle
            onDone()
        }
    }
}
