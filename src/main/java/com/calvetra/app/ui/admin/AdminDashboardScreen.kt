/*
 * Shows the admin overview held in AdminViewModel's uiState, asking the view model to load it on
 * entry. Until the overview arrives a full-screen loading indicator fills the scaffold. Once it is
 * present, one LazyColumn stacks a greeting, four stat cards in two rows, a list of top products
 * and a bar per month of quotes. maxCount is worked out once from the monthly counts and handed to
 * every MonthlyQuoteRow, so all bars share one scale. The private composables below only draw what
 * they are given and hold no state.
 */
package com.calvetra.app.ui.admin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calvetra.app.data.model.MonthlyCount
import com.calvetra.app.data.model.TopProduct
import com.calvetra.app.ui.components.BrandedTopBar
import com.calvetra.app.ui.components.FullScreenLoading
import com.calvetra.app.ui.theme.SaferouteColors

/**
 * The month's figures, the most quoted products and the quote count per month.
 */
@Composable
fun AdminDashboardScreen(
    viewModel: AdminViewModel,
    displayName: String,
    onLogout: () -> Unit,
    bottomBar: @Composable () -> Unit = {},
) {
    // collectAsStateWithLifecycle stops collecting while the screen is below STARTED, and each new
    // state recomposes the screen.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on Unit, so the overview is fetched once each time the screen enters composition.
    LaunchedEffect(Unit) { viewModel.loadOverview() }

    Scaffold(
        topBar = {
            BrandedTopBar(
                title = "Dashboard",
                actions = { TextButton(onClick = onLogout) { Text("Log out", color = SaferouteColors.navy) } },
            )
        },
        bottomBar = bottomBar,
        containerColor = SaferouteColors.offWhite,
    ) { padding ->
        // loadOverview sets no error, so a failed load keeps showing the loading indicator.
        val overview = state.overview
        if (overview == null) {
            // The scaffold padding keeps the indicator clear of the top and bottom bars.
            FullScreenLoading(Modifier.padding(padding))
        } else {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                contentPadding = PaddingValues(16.dp),
            ) {
                // The greeting, both stat rows and the first section title form one lazy item, so
                // they scroll as a single block.
                item {
                    Text("Hello, $displayName", color = SaferouteColors.navy, style = MaterialTheme.typography.headlineSmall)
                    Text("Overview for ${overview.month}", color = SaferouteColors.textGray, style = MaterialTheme.typography.bodyMedium)
                    Spacer(Modifier.height(12.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        // Equal weights split the row's width evenly between the two cards after
                        // the 12.dp gap.
                        StatCard("Web visits", overview.webVisits, Modifier.weight(1f))
                        StatCard("App opens", overview.appOpens, Modifier.weight(1f))
                    }
                    Spacer(Modifier.height(12.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        StatCard("New accounts", overview.newAccounts, Modifier.weight(1f))
                        StatCard("Quotes submitted", overview.quotesSubmitted, Modifier.weight(1f))
                    }
                    SectionTitle("Top products")
                }
                // One lazy item per top product, in the order the overview lists them; an empty
                // list leaves just the section title.
                items(overview.topProducts) { product -> TopProductRow(product) }
                item { SectionTitle("Quotes per month") }
                // Bars are scaled to the busiest month; coerceAtLeast avoids dividing by zero when
                // every count is 0.
                val maxCount = overview.monthlyQuotes.maxOfOrNull { it.count }?.coerceAtLeast(1) ?: 1
                // Counts of 3, 6 and 0 give maxCount 6, so the rows draw bars at half width, at
                // full width and none at all.
                items(overview.monthlyQuotes) { entry -> MonthlyQuoteRow(entry, maxCount) }
            }
        }
    }
}

/**
 * The 20.dp top padding sets each section apart from the cards above it.
 */
@Composable
private fun SectionTitle(title: String) {
    Text(
        title,
        color = SaferouteColors.navy,
        style = MaterialTheme.typography.titleMedium,
        modifier = Modifier.padding(top = 20.dp, bottom = 6.dp),
    )
}

/**
 * The value is printed with a plain string template, so 1234 shows as "1234" with no separators.
 */
@Composable
private fun StatCard(label: String, value: Int, modifier: Modifier = Modifier) {
    Card(
        modifier = modifier,
        colors = CardDefaults.cardColors(containerColor = SaferouteColors.white),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        Column(Modifier.padding(14.dp)) {
            Text("$value", color = SaferouteColors.navy, style = MaterialTheme.typography.headlineSmall)
            Text(label, color = SaferouteColors.textGray, style = MaterialTheme.typography.labelMedium)
        }
    }
}

/**
 * One product from the overview: stock code, description and the total quantity quoted.
 */
@Composable
private fun TopProductRow(product: TopProduct) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        colors = CardDefaults.cardColors(containerColor = SaferouteColors.white),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            // Weight 1f lets long descriptions wrap while the quantity stays at the end of the row.
            Column(Modifier.weight(1f)) {
                Text(product.stockCode, color = SaferouteColors.blue, style = MaterialTheme.typography.labelMedium)
                Text(product.description, color = SaferouteColors.textDark, style = MaterialTheme.typography.bodyMedium)
            }
            Text("Qty ${product.totalQuantity}", color = SaferouteColors.textMid, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/**
 * One month of the bar chart: its label, a bar scaled against maxCount and the raw count.
 */
@Composable
private fun MonthlyQuoteRow(entry: MonthlyCount, maxCount: Int) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A fixed 90.dp label column lines up the start of every bar, whatever the length of the
        // month text.
        Text(entry.month, color = SaferouteColors.textMid, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.width(90.dp))
        // This weighted box takes the width left between the label and the count, and the bar's
        // fraction is measured against it.
        Box(Modifier.weight(1f)) {
            // A zero count draws no bar, only the number.
            if (entry.count > 0) {
                // The fraction never exceeds 1 because maxCount is at least the largest count;
                // count 3 with maxCount 6 fills half the box.
                Box(
                    Modifier
                        .fillMaxWidth(entry.count.toFloat() / maxCount)
                        .height(12.dp)
                        .background(SaferouteColors.gold, RoundedCornerShape(6.dp)),
                )
            }
        }
        // The count is shown even when it is zero, so an empty month still reads as 0.
        Text("${entry.count}", color = SaferouteColors.navy, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(start = 8.dp))
    }
}
