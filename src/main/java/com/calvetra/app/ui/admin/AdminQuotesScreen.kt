/*
 * Shows the admin list of quote requests, with status filter chips, expandable cards for each
 * quote, and a dialog that changes a quote's status and admin notes. The screen reads everything
 * from the view model's uiState. It writes back only through loadAllQuotes, updateQuoteStatus and
 * consumeActionFeedback. The selected filter is held here and reloads the list whenever it
 * changes, and the selected quote decides whether the dialog is shown. Each card keeps only its
 * own expanded flag, and the dialog holds draft values until Save passes them up.
 */
package com.calvetra.app.ui.admin

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calvetra.app.data.model.QuoteItem
import com.calvetra.app.data.model.QuoteRequest
import com.calvetra.app.ui.components.ErrorState
import com.calvetra.app.ui.components.FullScreenLoading
import com.calvetra.app.ui.components.StatusPill
import com.calvetra.app.ui.theme.SaferouteColors

/**
 * Lower-case status values shared by the filter chips and the dialog's menu. Their order sets the
 * order of both, and each value is passed as is to loadAllQuotes and updateQuoteStatus. Only the
 * shown label is capitalised, e.g. "pending" shows as "Pending".
 */
private val STATUS_OPTIONS = listOf("pending", "processing", "quoted", "accepted", "rejected", "cancelled")

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AdminQuotesScreen(
    viewModel: AdminViewModel,
    bottomBar: @Composable () -> Unit = {}
) {
    // Lifecycle-aware collection, so by default new states are gathered only while the lifecycle
    // is at least STARTED.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // null means no filter. It is the value set by the "All" chip and is passed unchanged to
    // loadAllQuotes.
    var statusFilter by remember { mutableStateOf<String?>(null) }
    // Non-null while the status dialog is open. A card's button sets it, and dismiss or save
    // clears it.
    var selectedQuote by remember { mutableStateOf<QuoteRequest?>(null) }
    val snackbarHostState = rememberAdminActionSnackbar(uiState, viewModel::consumeActionFeedback)

    // Keyed on the filter, so it runs once on first composition and again each time a different
    // chip is picked. Tapping the chip that is already selected writes an equal value, which
    // leaves the key unchanged and starts no reload.
    LaunchedEffect(statusFilter) { viewModel.loadAllQuotes(statusFilter) }

    Scaffold(
        topBar = { TopAppBar(title = { Text("Quote requests") }) },
        bottomBar = bottomBar,
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = SaferouteColors.offWhite,
    ) { padding ->
        Column(Modifier.padding(padding)) {
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The "All" chip is a single item placed before the status chips, and it is
                // selected only while no filter is set.
                item {
                    FilterChip(
                        selected = statusFilter == null,
                        onClick = { statusFilter = null },
                        label = { Text("All") },
                    )
                }
                items(STATUS_OPTIONS) { status ->
                    FilterChip(
                        selected = statusFilter == status,
                        onClick = { statusFilter = status },
                        label = { Text(status.replaceFirstChar { it.uppercase() }) },
                    )
                }
            }

            when {
                // The order of these branches matters. Loading is checked before an older error,
                // and the empty message shows only after a load has finished without error.
                uiState.isLoading -> FullScreenLoading()
                // Retry reuses the current filter, so it repeats the same query that the effect
                // last made.
                uiState.loadError != null -> ErrorState(uiState.loadError!!, onRetry = { viewModel.loadAllQuotes(statusFilter) })
                uiState.quotes.isEmpty() -> ErrorState("No quotes match this filter.")
                else -> LazyColumn(contentPadding = PaddingValues(16.dp)) {
                    // Keyed by id so each card's remembered expanded flag stays with its quote
                    // when the list reloads or reorders. Ids must be unique, because LazyColumn
                    // rejects duplicate keys.
                    items(uiState.quotes, key = { it.id }) { q ->
                        AdminQuoteCard(q, onUpdateClick = { selectedQuote = q })
                    }
                }
            }
        }
    }

    // Drawn outside the Scaffold and only while a quote is selected. On confirm the selection is
    // cleared straight after the update call, so the dialog closes without waiting for any result.
    selectedQuote?.let { q ->
        UpdateQuoteStatusDialog(
            request = q,
            onDismiss = { selectedQuote = null },
            onConfirm = { status, notes ->
                viewModel.updateQuoteStatus(q.id, status, notes)
                selectedQuote = null
            },
        )
    }
}

@Composable
private fun AdminQuoteCard(request: QuoteRequest, onUpdateClick: () -> Unit) {
    // Held with remember, so it belongs to this card alone and can reset when the card scrolls out
    // of the lazy list and is composed again.
    var expanded by remember { mutableStateOf(false) }
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        colors = CardDefaults.cardColors(containerColor = SaferouteColors.white),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        Column(Modifier.padding(14.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    request.referenceNo,
                    color = SaferouteColors.navy,
                    style = MaterialTheme.typography.titleMedium,
                )
                StatusPill(request.status)
            }
            // The company and user lines are left out when null, and createdAt is shown as given,
            // without formatting.
            request.companyName?.let {
                Text(
                    it,
                    color = SaferouteColors.textMid,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            request.userName?.let {
                Text(
                    it,
                    color = SaferouteColors.textGray,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            Text(
                request.createdAt,
                color = SaferouteColors.textGray,
                style = MaterialTheme.typography.bodyMedium,
            )
            // Blank notes such as "  " are hidden the same way as null.
            if (!request.notes.isNullOrBlank()) {
                Spacer(Modifier.height(4.dp))
                Text(
                    "Note from client: ${request.notes}",
                    color = SaferouteColors.textMid,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }

            Spacer(Modifier.height(8.dp))
            // The whole summary row toggles the item list, not only the arrow icon.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { expanded = !expanded },
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Equipment enquiries show a fixed label. Other types show a count that takes a
                // plural s unless it is one, e.g. 0 gives "0 items", 1 gives "1 item" and 3 gives
                // "3 items".
                Text(
                    if (request.type == "equipment") "Equipment enquiry"
                    else "${request.items.size} item${if (request.items.size != 1) "s" else ""}",
                    color = SaferouteColors.blue,
                    style = MaterialTheme.typography.labelLarge,
                )
                Icon(
                    if (expanded) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                    contentDescription = if (expanded) "Hide items" else "Show items",
                    tint = SaferouteColors.blue,
                )
            }

            if (expanded) {
                HorizontalDivider(modifier = Modifier.padding(vertical = 6.dp), color = SaferouteColors.border)
                // Equipment requests show their free-text equipmentItems, or a placeholder when it
                // is null. Their items list is not shown even if it has entries.
                if (request.type == "equipment") {
                    Text(
                        request.equipmentItems ?: "(no details provided)",
                        color = SaferouteColors.textMid,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                } else {
                    request.items.forEachIndexed { index, item ->
                        QuoteItemRow(item)
                        // A spacer goes only between rows, so 3 items get 2 spacers, and an empty
                        // list draws nothing under the divider.
                        if (index != request.items.lastIndex) Spacer(Modifier.height(6.dp))
                    }
                }
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top,
            ) {
                OutlinedButton(onClick = onUpdateClick) { Text("Update status") }
            }
        }
    }
}

@Composable
private fun QuoteItemRow(item: QuoteItem) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        // weight(1f) gives the text column the width left over after the quantity, so long
        // descriptions wrap instead of pushing the Qty label off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                item.product.description,
                color = SaferouteColors.textDark,
                style = MaterialTheme.typography.bodyMedium,
            )
            // Pack size is appended only when present. For example, stock code "A1" with pack size
            // 6 gives "A1 · Pack size 6", and without a pack size it gives just "A1".
            Text(
                "${item.product.stockCode}${item.product.packSize?.let { " · Pack size $it" } ?: ""}",
                color = SaferouteColors.textGray,
                style = MaterialTheme.typography.labelMedium,
            )
            // The supplier line is dropped entirely when supplierName is null.
            item.product.supplierName?.let {
                Text(
                    "Supplier: $it",
                    color = SaferouteColors.textGray,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
        Text(
            "Qty ${item.quantity}",
            color = SaferouteColors.textMid,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

@Composable
private fun UpdateQuoteStatusDialog(
    request: QuoteRequest,
    onDismiss: () -> Unit,
    onConfirm: (status: String, notes: String?) -> Unit,
) {
    // Lower-cased to match STATUS_OPTIONS. A status outside that list still shows on the button
    // and is saved unchanged unless another option is picked.
    var status by remember { mutableStateOf(request.status.lowercase()) }
    // Draft notes start from the saved admin notes, or from empty text when there are none.
    var notes by remember { mutableStateOf(request.adminNotes ?: "") }
    var menuExpanded by remember { mutableStateOf(false) }

    // Save sends the draft status and notes, turning blank notes into null, so "   " is saved as
    // null. Cancel and tapping outside both call onDismiss and send nothing.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onConfirm(status, notes.ifBlank { null }) }) { Text("Save") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancel") }
        },
        title = { Text("Update ${request.referenceNo}") },
        text = {
            Column {
                Text(
                    "Status",
                    color = SaferouteColors.textGray,
                    style = MaterialTheme.typography.labelLarge,
                )
                // The button shows the current draft status and only opens the menu. It does not
                // change anything itself.
                OutlinedButton(
                    onClick = { menuExpanded = true },
                    modifier = Modifier.fillMaxWidth(),
                ) { Text(status.replaceFirstChar { it.uppercase() }) }
                DropdownMenu(
                    expanded = menuExpanded,
                    onDismissRequest = { menuExpanded = false },
                ) {
                    // Picking an option sets the draft and closes the menu. Nothing is sent until
                    // Save is tapped.
                    STATUS_OPTIONS.forEach { option ->
                        DropdownMenuItem(
                            text = { Text(option.replaceFirstChar { it.uppercase() }) },
                            onClick = { status = option; menuExpanded = false },
                        )
                    }
                }
                Spacer(Modifier.height(12.dp))
                OutlinedTextField(
                    value = notes,
                    onValueChange = { notes = it },
                    label = { Text("Admin notes") },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        },
    )
}
