/*
 * Shows a buyer's quote requests as a scrollable list of cards. The screen reads them from the
 * `uiState` flow of `QuoteHistoryViewModel` and asks it to load once it first appears. The body is
 * chosen in a fixed order: loading indicator, then error with retry, then an empty message, then
 * the list. Each quote becomes a `QuoteCard` showing its reference, status and creation time, then
 * either equipment details or an item count depending on its type, and finally any admin note.
 */
package com.calvetra.app.ui.buyer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.calvetra.app.data.model.QuoteRequest
import com.calvetra.app.ui.components.ErrorState
import com.calvetra.app.ui.components.FullScreenLoading
import com.calvetra.app.ui.components.StatusPill
import com.calvetra.app.ui.theme.SaferouteColors

@Composable
fun QuoteHistoryScreen(
    viewModel: QuoteHistoryViewModel,
    bottomBar: @Composable () -> Unit = {},
) {
    // `collectAsStateWithLifecycle` stops collecting when the lifecycle drops below STARTED, so
    // the screen follows `uiState` only while visible.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // The constant `Unit` key runs the load once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { viewModel.loadHistory() }

    Scaffold(
        topBar = {
            Text(
                "Quote History",
                style = MaterialTheme.typography.titleLarge,
                color = SaferouteColors.navy,
                modifier = Modifier.padding(16.dp),
            )
        },
        containerColor = SaferouteColors.offWhite,
        bottomBar = bottomBar,
    ) { padding ->
        when {
            // Loading is checked first, so an error or stale quotes stay hidden during a load;
            // error comes before emptiness so a failed load with no quotes offers retry instead of
            // the empty message.
            state.isLoading -> FullScreenLoading(Modifier.padding(padding))
            // Retry calls the same `loadHistory` used on launch.
            state.error != null -> ErrorState(state.error!!, onRetry = { viewModel.loadHistory() }, modifier = Modifier.padding(padding))
            // The empty case reuses `ErrorState` without passing `onRetry`.
            state.quotes.isEmpty() -> ErrorState("No quote requests yet.", modifier = Modifier.padding(padding))
            else -> LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                contentPadding = PaddingValues(16.dp),
            ) {
                // Keying by `id` keeps each item tied to its quote across list changes; LazyColumn
                // rejects duplicate keys, so ids must be unique.
                items(state.quotes, key = { it.id }) { quote ->
                    QuoteCard(quote)
                }
            }
        }
    }
}

@Composable
private fun QuoteCard(request: QuoteRequest) {
    Card(
        colors = CardDefaults.cardColors(containerColor = SaferouteColors.white),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    request.referenceNo,
                    style = MaterialTheme.typography.titleMedium,
                    color = SaferouteColors.navy,
                )
                StatusPill(request.status)
            }
            Text(
                request.createdAt,
                style = MaterialTheme.typography.bodyMedium,
                color = SaferouteColors.textGray,
            )
            // The type must equal "equipment" exactly; any other value goes to the item-count
            // branch, which shows only when items exist, e.g. three items render "3 item(s)".
            if (request.type == "equipment") {
                Spacer(Modifier.height(4.dp))
                Text(
                    "Equipment enquiry",
                    style = MaterialTheme.typography.labelMedium,
                    color = SaferouteColors.blue,
                )
                // `isNullOrBlank` skips both a missing and a whitespace-only list, and lets
                // `equipmentItems` be used as non-null below.
                if (!request.equipmentItems.isNullOrBlank()) {
                    Text(
                        request.equipmentItems,
                        style = MaterialTheme.typography.bodyMedium,
                        color = SaferouteColors.textMid,
                    )
                }
            } else if (request.items.isNotEmpty()) {
                Spacer(Modifier.height(4.dp))
                Text(
                    "${request.items.size} item(s)",
                    style = MaterialTheme.typography.bodyMedium,
                    color = SaferouteColors.textMid,
                )
            }
            // The admin note appears for every type, after the type-specific lines.
            if (!request.adminNotes.isNullOrBlank()) {
                Spacer(Modifier.height(4.dp))
                Text(
                    "Note from admin: ${request.adminNotes}",
                    style = MaterialTheme.typography.bodyMedium,
                    color = SaferouteColors.textMid,
                )
            }
        }
    }
}
