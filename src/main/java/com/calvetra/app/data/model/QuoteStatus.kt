/*
 * Serializable set of quote states, encoded by their constant names by default.
 */
package com.calvetra.app.data.model

import kotlinx.serialization.Serializable

@Serializable
enum class QuoteStatus {
    PENDING,
    PROCESSING,
    QUOTED,
    ACCEPTED,
    REJECTED,
    CANCELLED
}
