/*
 * Shows the admin accounts from the view model's state and lets the user create an account or
 * delete one after confirming. AdminAdminsScreen asks for a load once on entry. It then shows a
 * loading, error, empty or list view based on uiState. It keeps two pieces of local state: whether
 * the add dialog is open, and which admin is waiting for delete confirmation. AdminAccountCard
 * draws one account and reports delete taps upward, while AddAdminDialog keeps its own field state
 * and passes the four values to createAdmin. A snackbar host is fed by
 * rememberAdminActionSnackbar, which receives the state and consumeActionFeedback.
 */
package com.calvetra.app.ui.admin

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calvetra.app.data.model.Admin
import com.calvetra.app.ui.components.AdminBottomBar
import com.calvetra.app.ui.components.AdminTab
import com.calvetra.app.ui.components.ErrorState
import com.calvetra.app.ui.components.FullScreenLoading
import com.calvetra.app.ui.theme.SaferouteColors

/**
 * Admin accounts roster and creation of new admin or staff accounts.
 */
@Composable
fun AdminAdminsScreen(
    viewModel: AdminViewModel,
    bottomBar: @Composable () -> Unit = { AdminBottomBar(AdminTab.DASHBOARD, null) {} },
) {
    // Collection pauses while the lifecycle is below STARTED, so the screen only reacts to state
    // changes while it is visible.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    var showAddDialog by remember { mutableStateOf(false) }
    // When null, no confirmation dialog is shown. When set, it holds the admin whose Delete was
    // tapped. Both flags use remember, not rememberSaveable, so they reset on configuration
    // change.
    var pendingDelete by remember { mutableStateOf<Admin?>(null) }
    val snackbarHostState = rememberAdminActionSnackbar(state, viewModel::consumeActionFeedback)

    // The Unit key makes this run once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.loadAdmins() }

    Scaffold(
        topBar = { Text("Admins", color = SaferouteColors.navy, style = MaterialTheme.typography.headlineSmall, modifier = Modifier.padding(16.dp)) },
        bottomBar = bottomBar,
        snackbarHost = { SnackbarHost(snackbarHostState) },
        floatingActionButton = {
            FloatingActionButton(onClick = { showAddDialog = true }, containerColor = SaferouteColors.gold, contentColor = SaferouteColors.navy) {
                Icon(Icons.Filled.PersonAdd, contentDescription = "Add admin")
            }
        },
        containerColor = SaferouteColors.offWhite,
    ) { padding ->
        when {
            // The branches are checked in order, so loading wins over a stale error and an error
            // wins over an empty list.
            state.isLoading -> FullScreenLoading(Modifier.padding(padding))
            // Retry calls loadAdmins again, the same call used on entry.
            state.loadError != null -> ErrorState(state.loadError!!, { viewModel.loadAdmins() }, Modifier.padding(padding))
            // The empty case reuses ErrorState but passes no retry action.
            state.admins.isEmpty() -> ErrorState("No admin accounts found.", modifier = Modifier.padding(padding))
            else -> LazyColumn(modifier = Modifier.padding(padding), contentPadding = PaddingValues(16.dp)) {
                // Admin ids must be unique within the list, because LazyColumn rejects duplicate
                // keys. The keys let rows keep their identity when an account is removed.
                items(state.admins, key = { it.id }) { admin ->
                    AdminAccountCard(admin = admin, onDelete = { pendingDelete = admin })
                }
            }
        }
    }

    if (showAddDialog) {
        // The dialog closes right after createAdmin is called, without waiting for its outcome.
        // Leaving composition discards the dialog's remembered fields, so the next open starts
        // blank.
        AddAdminDialog(
            onDismiss = { showAddDialog = false },
            onConfirm = { name, email, password, role ->
                viewModel.createAdmin(name, email, password, role)
                showAddDialog = false
            },
        )
    }
    // The admin is captured here, so the confirm button deletes the account that was tapped even
    // though pendingDelete is cleared in the same click.
    pendingDelete?.let { admin ->
        AlertDialog(
            onDismissRequest = { pendingDelete = null },
            confirmButton = { TextButton({ viewModel.deleteAdmin(admin.id); pendingDelete = null }) { Text("Delete", color = Color.Red) } },
            dismissButton = { TextButton({ pendingDelete = null }) { Text("Cancel") } },
            title = { Text("Delete admin?") },
            text = { Text("${admin.name} will lose access immediately. This cannot be undone.") },
        )
    }
}

@Composable
private fun AdminAccountCard(admin: Admin, onDelete: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp), colors = CardDefaults.cardColors(containerColor = SaferouteColors.white), elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(admin.name, color = SaferouteColors.navy, style = MaterialTheme.typography.titleMedium)
                Text(admin.email, color = SaferouteColors.textGray, style = MaterialTheme.typography.bodyMedium)
                // Underscores become spaces and only the first character is uppercased, so
                // "super_admin" shows as "Super admin".
                Text(admin.role.replace("_", " ").replaceFirstChar { it.uppercase() }, color = SaferouteColors.blue, style = MaterialTheme.typography.labelMedium)
            }
            // This only reports the tap. The parent opens a confirmation dialog before anything is
            // deleted.
            TextButton(onDelete) { Text("Delete", color = Color.Red) }
        }
    }
}

@Composable
private fun AddAdminDialog(onDismiss: () -> Unit, onConfirm: (String, String, String, String) -> Unit) {
    var name by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // New accounts default to the "admin" role; menu tracks whether the role dropdown is expanded.
    var role by remember { mutableStateOf("admin") }
    var menu by remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton({ onConfirm(name, email, password, role) }) { Text("Create") } },
        dismissButton = { TextButton(onDismiss) { Text("Cancel") } },
        title = { Text("Add admin") },
        text = {
            Column {
                OutlinedTextField(name, { name = it }, label = { Text("Name") }, modifier = Modifier.fillMaxWidth())
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(email, { email = it }, label = { Text("Email") }, modifier = Modifier.fillMaxWidth())
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(password, { password = it }, label = { Text("Password (min 6)") }, modifier = Modifier.fillMaxWidth())
                Spacer(Modifier.height(8.dp))
                // The button shows the current role with its first letter capitalized, so "staff"
                // reads "Role: Staff". Tapping it expands the menu below.
                OutlinedButton({ menu = true }, modifier = Modifier.fillMaxWidth()) { Text("Role: ${role.replaceFirstChar { it.uppercase() }}") }
                DropdownMenu(menu, { menu = false }) {
                    // Only these two role strings can be chosen, and picking one also collapses
                    // the menu.
                    listOf("admin", "staff").forEach { r ->
                        DropdownMenuItem(text = { Text(r.replaceFirstChar { it.uppercase() }) }, onClick = { role = r; menu = false })
                    }
                }
            }
        },
    )
}
