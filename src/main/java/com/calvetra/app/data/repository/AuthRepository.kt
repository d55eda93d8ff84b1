package com.calvetra.app.data.repository

import com.calvetra.app.data.local.TokenManager
import com.calvetra.app.data.remote.ApiService
import com.calvetra.app.data.remote.LoginRequest
import com.calvetra.app.data.remote.PasswordResetConfirm
import com.calvetra.app.data.remote.PasswordResetRequest
import com.calvetra.app.data.remote.RegisterRequest
import com.calvetra.app.data.remote.apiResult
import kotlinx.coroutines.flow.Flow

/**
 * Single source of truth for auth operations.
 *
 * All network calls return [Result].
 */
class AuthRepository(
    private val api: ApiService,
    private val tokenManager: TokenManager
) {
    /** True if a token is present. */
    val isLoggedIn: Flow<Boolean> = tokenManager.isLoggedInFlow

    /** Current role. */
    val role: Flow<String?> = tokenManager.roleFlow

    /**
     * Log in with email + password.
     * On success, persists the credentials before returning the role.
     */
    suspend fun login(email: String, password: String): Result<String> =
        apiResult {
            val response = api.login(LoginRequest(email, password))
            // Reached only when api.login returns normally; a thrown error leaves the stored
            // credentials untouched. Saving before returning lets isLoggedIn and role update
            // first.
            tokenManager.save(response.token, response.role, response.displayName)
            response.role
        }

    /** Create a new account. Returns Unit on success. */
    suspend fun register(request: RegisterRequest): Result<Unit> =
        apiResult { api.register(request) }

    /** Request a password reset for the given email. */
    suspend fun requestPasswordReset(email: String): Result<Unit> =
        apiResult { api.requestPasswordReset(PasswordResetRequest(email)) }

    /** Confirm a password reset using the reset token. */
    suspend fun confirmPasswordReset(token: String, newPassword: String): Result<Unit> =
        apiResult { api.confirmPasswordReset(PasswordResetConfirm(token, newPassword)) }

    /** Server-side logout + local credential wipe. Best-effort on network failure. */
    suspend fun logout() {
        // Any failure from the server logout is discarded, so the local wipe below still runs when
        // the network is down.
        runCatching { api.logout() }
        // Runs on every path, so the device is signed out locally even if the server session stays
        // open.
        tokenManager.clear()
    }
}
