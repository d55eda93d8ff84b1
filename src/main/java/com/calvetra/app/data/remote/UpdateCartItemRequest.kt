package com.calvetra.app.data.remote

import kotlinx.serialization.Serializable

/** The new quantity of one cart line; the line's id travels in the path. */
@Serializable
data class UpdateCartItemRequest(val quantity: Int)
