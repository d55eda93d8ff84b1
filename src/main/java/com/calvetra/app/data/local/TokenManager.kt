package com.calvetra.app.data.local

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

/**
 * DataStore allows one active instance per file, so this delegate stays top-level and shared.
 */
private val Context.authDataStore by preferencesDataStore(name = "saferoute_auth")
