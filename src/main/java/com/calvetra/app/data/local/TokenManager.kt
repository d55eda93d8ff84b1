package com.calvetra.app.data.local

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * DataStore allows one active instance per file, so this delegate stays top-level and shared.
 */
private val Context.authDataStore by preferencesDataStore(name = "saferoute_auth")

/**
 * Stores the session (token, role, display name) and the chosen profile photo. Every flow emits
 * again whenever the stored values change.
 */
class TokenManager(private val context: Context) {

    /** Null when nobody is logged in; RetrofitClient sends it as the bearer token. */
    val tokenFlow: Flow<String?> = context.authDataStore.data.map { it[TOKEN] }

    val isLoggedInFlow: Flow<Boolean> = tokenFlow.map { it != null }

    /** One of the lowercase strings in [Roles], or null for a guest. */
    val roleFlow: Flow<String?> = context.authDataStore.data.map { it[ROLE] }

    val displayNameFlow: Flow<String?> = context.authDataStore.data.map { it[DISPLAY_NAME] }

    val avatarUriFlow: Flow<String?> = context.authDataStore.data.map { it[AVATAR_URI] }

    /** Writes all three in one edit, so the flows never show half a session. */
    suspend fun save(token: String, role: String, displayName: String) {
        context.authDataStore.edit {
            it[TOKEN] = token
            it[ROLE] = role
            it[DISPLAY_NAME] = displayName
        }
    }

    /**
     * Removes the session only; the avatar is a device setting and survives a logout.
     */
    suspend fun clear() {
        context.authDataStore.edit {
            it.remove(TOKEN)
            it.remove(ROLE)
            it.remove(DISPLAY_NAME)
        }
    }

    suspend fun saveAvatarUri(uri: String) {
        context.authDataStore.edit { it[AVATAR_URI] = uri }
    }

    companion object {
        private val TOKEN = stringPreferencesKey("token")
        private val ROLE = stringPreferencesKey("role")
        private val DISPLAY_NAME = stringPreferencesKey("display_name")
        private val AVATAR_URI = stringPreferencesKey("avatar_uri")
    }
}
