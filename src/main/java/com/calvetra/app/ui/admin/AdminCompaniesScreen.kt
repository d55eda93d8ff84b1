/*
 * Shows an admin list of companies that can be switched between pending and approved ones, with
 * approve and reject actions for pending companies and a confirmed delete for approved ones. The
 * selected filter lives in local Compose state, and a LaunchedEffect asks the view model to load
 * that list each time the filter changes. The view model's uiState then decides whether a spinner,
 * an error, an empty message or the cards are shown. Taps on a card call the view model directly,
 * except delete, which first sets pendingDelete so a confirmation dialog opens.
 */
package com.calvetra.app.ui.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calvetra.app.data.model.Company
import com.calvetra.app.ui.components.ErrorState
import com.calvetra.app.ui.components.FullScreenLoading
import com.calvetra.app.ui.theme.SaferouteColors

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AdminCompaniesScreen(
    viewModel: AdminViewModel,
    bottomBar: @Composable () -> Unit = {},
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Only the chips below change this value, so it is always "pending" or "approved". It starts
    // at "pending", and the same string is passed to loadCompanies and deleteCompany and used in
    // the empty-list text.
    var filter by remember { mutableStateOf("pending") }
    // The company currently awaiting delete confirmation, or null. Drives the
    // confirmation dialog below; cleared once confirmed or cancelled.
    var pendingDelete by remember { mutableStateOf<Company?>(null) }
    // The helper gets the current UI state and the view model's consumeActionFeedback, and the
    // host state it returns is given to the Scaffold's SnackbarHost.
    val snackbar = rememberAdminActionSnackbar(state, viewModel::consumeActionFeedback)

    // Because the effect is keyed on filter, it runs on first composition and again after each
    // filter change. Tapping the chip that is already selected assigns the same value, so no
    // reload happens.
    LaunchedEffect(filter) { viewModel.loadCompanies(filter) }

    Scaffold(
        topBar = { TopAppBar(title = { Text("Companies") }) },
        bottomBar = bottomBar,
        snackbarHost = { SnackbarHost(hostState = snackbar) },
        containerColor = SaferouteColors.offWhite,
    ) { padding ->
        Column(Modifier.padding(padding)) {
            Row(
                Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                FilterChip(selected = filter == "pending", onClick = { filter = "pending" }, label = { Text("Pending") })
                FilterChip(selected = filter == "approved", onClick = { filter = "approved" }, label = { Text("Approved") })
            }

            when {
                // The order of these checks matters. Loading comes first so an old error or list
                // is hidden, and the error comes before the empty check so a failed load is not
                // shown as "No pending companies.".
                state.isLoading -> FullScreenLoading()
                // Retry reloads the list for the filter that is selected at that moment.
                state.loadError != null -> ErrorState(state.loadError!!, onRetry = { viewModel.loadCompanies(filter) })
                // The empty case passes no onRetry; with filter "approved" it reads "No approved
                // companies.".
                state.companies.isEmpty() -> ErrorState("No $filter companies.")
                else -> LazyColumn(contentPadding = PaddingValues(16.dp)) {
                    // Keying items by id keeps each row tied to its company when the list is
                    // reloaded, for example after one company is approved and drops out of the
                    // pending list.
                    items(state.companies, key = { it.id }) { c ->
                        CompanyCard(
                            company = c, filter = filter,
                            onApprove = { viewModel.approveCompany(c.id) },
                            onReject = { viewModel.rejectCompany(c.id) },
                            onDeleteClick = { pendingDelete = c },
                        )
                    }
                }
            }
        }
    }

    // Copying the value to a local val allows a smart cast to non-null, which the delegated var
    // does not allow inside the dialog's lambdas.
    val toDelete = pendingDelete
    if (toDelete != null) {
        // Tapping outside the dialog or pressing Cancel only clears pendingDelete. Delete calls
        // deleteCompany with the id and the current filter, then clears pendingDelete so the
        // dialog closes.
        AlertDialog(
            onDismissRequest = { pendingDelete = null },
            title = { Text("Delete company?") },
            text = {
                Text(
                    "${toDelete.name}, its users, and any resolved quote history will be removed " +
                        "permanently. This cannot be undone. Companies with a quote still pending " +
                        "or being processed can't be deleted.",
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.deleteCompany(toDelete.id, filter)
                    pendingDelete = null
                }) { Text("Delete") }
            },
            dismissButton = { TextButton(onClick = { pendingDelete = null }) { Text("Cancel") } },
        )
    }
}

/**
 * Holds no state of its own and only forwards clicks; the filter string decides which buttons
 * appear.
 */
@Composable
private fun CompanyCard(
    company: Company,
    filter: String,
    onApprove: () -> Unit,
    onReject: () -> Unit,
    onDeleteClick: () -> Unit,
) {
    Card(
        colors = CardDefaults.cardColors(containerColor = SaferouteColors.white),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
    ) {
        Column(Modifier.padding(14.dp)) {
            Text(company.name, style = MaterialTheme.typography.titleMedium, color = SaferouteColors.navy)
            Text(company.email, style = MaterialTheme.typography.bodyMedium, color = SaferouteColors.textGray)
            // When the company has no registration number, this line is left out.
            company.registrationNo?.let {
                Text("Reg: $it", style = MaterialTheme.typography.bodyMedium, color = SaferouteColors.textGray)
            }
            Row(
                Modifier.fillMaxWidth().padding(top = 8.dp),
                horizontalArrangement = Arrangement.End,
            ) {
                // Any filter other than "pending" shows the delete button, and the chips can only
                // set "approved" as the other value.
                if (filter == "pending") {
                    TextButton(onClick = onApprove) { Text("Approve") }
                    OutlinedButton(onClick = onReject) { Text("Reject") }
                } else {
                    // Approved companies can only be deleted; the parent asks for
                    // confirmation before the delete goes through.
                    TextButton(onClick = onDeleteClick) {
                        Text("Delete", color = SaferouteColors.red)
                    }
                }
            }
        }
    }
}
