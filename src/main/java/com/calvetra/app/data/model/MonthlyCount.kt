/*
 * Holds a month label with its integer count, serializable by kotlinx.serialization.
 */
package com.calvetra.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class MonthlyCount(
    val month: String,
    val count: Int
)
