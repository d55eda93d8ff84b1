/*
 * Serializable admin statistics for one month: four counts, plus top-product and monthly-quote
 * lists that decode as empty when missing.
 */
package com.calvetra.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class AdminOverview(
    val month: String,
    val webVisits: Int,
    val appOpens: Int,
    val newAccounts: Int,
    val quotesSubmitted: Int,
    val topProducts: List<TopProduct> = emptyList(),
    val monthlyQuotes: List<MonthlyCount> = emptyList(),
)
