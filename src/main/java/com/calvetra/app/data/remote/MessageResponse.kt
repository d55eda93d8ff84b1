package com.calvetra.app.data.remote

import kotlinx.serialization.Serializable

/** Generic `{ "message": ... }` response. */
@Serializable
data class MessageResponse(val message: String)
