package com.calvetra.app.data.repository

import com.calvetra.app.data.remote.ApiService
import com.calvetra.app.data.remote.apiResult

/** Sends analytics events through the API. */
class AnalyticsRepository(private val api: ApiService) {

    /** Logs an app-open event, wrapped in a Result by apiResult. */
    suspend fun logAppOpen(): Result<Unit> = apiResult { api.logAppOpen() }
}
