package com.calvetra.app.data.repository

import com.calvetra.app.data.model.UserProfile
import com.calvetra.app.data.remote.ApiService
import com.calvetra.app.data.remote.UpdateProfileRequest
import com.calvetra.app.data.remote.apiResult

class ProfileRepository(private val api: ApiService) {

    suspend fun getProfile(): Result<UserProfile> = apiResult { api.getProfile() }

    /**
     * All four fields go into one UpdateProfileRequest, phone optional, and the returned
     * UserProfile comes from the call.
     */
    suspend fun updateProfile(firstName: String, lastName: String, email: String, phone: String?): Result<UserProfile> =
        apiResult { api.updateProfile(UpdateProfileRequest(firstName, lastName, email, phone)) }
}
