package com.calvetra.app.ui.auth

/**
 * Shared by the login, admin login, register and password reset screens. Only a login's
 * [Success] carries a role.
 */
sealed class AuthUiState {
    data object Idle : AuthUiState()
    data object Loading : AuthUiState()
    data class Success(val role: String? = null) : AuthUiState()
    data class Error(val message: String) : AuthUiState()
}
