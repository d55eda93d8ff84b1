/*
 * Renders the equipment catalogue and the quote enquiry dialog. Data comes from the view model's
 * UI state; search text and dialog visibility stay local to the screen. The screen shows a loading
 * spinner, an error, the search results or the category grid. Item rows and the dialog send every
 * change back to the view model and never keep a copy of the draft. The view model's submitted
 * flag closes the dialog, and the screen then calls onSubmitted.
 */
package com.calvetra.app.ui.buyer

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calvetra.app.data.model.EquipmentCategory
import com.calvetra.app.data.model.EquipmentItem
import com.calvetra.app.ui.components.BrandedTopBar
import com.calvetra.app.ui.components.ErrorState
import com.calvetra.app.ui.components.FullScreenLoading
import com.calvetra.app.ui.components.GoldCtaButton
import com.calvetra.app.ui.theme.EquipmentImages
import com.calvetra.app.ui.theme.SaferouteColors

/**
 * Equipment tab. Shows the category grid, or a flat list of matching items
 * while the search field is filled in; the enquiry dialog overlays both.
 */
@Composable
fun EquipmentScreen(
    viewModel: EquipmentViewModel,
    isGuest: Boolean,
    onRequireLogin: () -> Unit,
    onCategoryClick: (EquipmentCategory) -> Unit,
    onSubmitted: () -> Unit, // called after a successful enquiry
    onBack: () -> Unit,
    bottomBar: @Composable () -> Unit = {},
) {
    // Each new state the view model emits recomposes the screen. Collection pauses while the
    // lifecycle is below STARTED.
    val ui by viewModel.uiState.collectAsStateWithLifecycle()
    // A plain remember keeps the query across recompositions but not across configuration changes,
    // so rotating the device clears the search.
    var searchText by remember { mutableStateOf("") }
    // Only visibility is kept here; draftItems and draftNotes come from the view model, so closing
    // and reopening the dialog shows the same draft.
    var showEnquiryDialog by remember { mutableStateOf(false) }

    // After a successful submit, close the dialog and notify the caller.
    LaunchedEffect(ui.submitted) {
        // The effect also starts on first composition and whenever the flag turns false, so this
        // guard keeps those launches from closing the dialog or calling onSubmitted.
        if (ui.submitted) {
            viewModel.consumeSubmitted()
            showEnquiryDialog = false
            onSubmitted()
        }
    }

    // Counts distinct item names in the added map. It is recounted only when that map changes.
    val addedCount = remember(ui.addedItems) { ui.addedItems.size }

    // Search field above either the search results or the category grid.
    Scaffold(
        topBar = {
            BrandedTopBar(
                title = "Equipment",
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // A text arrow serves as the back icon, and tapping it calls onBack.
                        Text(
                            "←",
                            style = MaterialTheme.typography.titleLarge,
                            color = SaferouteColors.navy,
                        )
                    }
                }
            )
        },
        bottomBar = bottomBar,
        floatingActionButton = {
            ExtendedFloatingActionButton(
                text = { Text(if (addedCount > 0) "Request a Quote ($addedCount)" else "Request a Quote") },
                icon = { Text("✦") },
                onClick = { showEnquiryDialog = true },
                containerColor = SaferouteColors.gold,
                contentColor = SaferouteColors.navy,
            )
        },
        containerColor = SaferouteColors.offWhite,
    ) { padding ->
            Column(modifier = Modifier.padding(padding)) {
                // The field sits outside the when below, so it stays visible and editable while
                // content is loading or has failed.
                OutlinedTextField(
                    value = searchText,
                    onValueChange = { searchText = it },
                    placeholder = { Text("Search equipment") },
                    leadingIcon = { Text("🔎") },
                    singleLine = true,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                )
                // Branch order sets priority: loading beats error, and error beats search. Text
                // typed during a load shows the spinner, not results.
                when {
                    ui.isLoading -> FullScreenLoading()
                    // The non-null assertion relies on the null check in this branch's own
                    // condition.
                    ui.error != null -> ErrorState(
                        message = ui.error!!,
                        onRetry = { viewModel.loadCategories() },
                    )
                    // isNotBlank means a query of only spaces, such as "  ", keeps the grid. A
                    // contains match would otherwise list every name that has a space in it.
                    searchText.isNotBlank() -> {
                        // Recomputed only when the categories or the search text change. Example:
                        // "dr" against categories holding "Drill" and "Hydrant" yields both rows,
                        // each paired with its own category name. That name drives the row label.
                        val allFlatItems = remember(ui.categories, searchText) {
                            // Results keep category order, then item order within each category.
                            // Matching is a case-insensitive substring test on the item name only.
                            ui.categories.flatMap { cat ->
                                cat.items
                                    .filter { it.name.contains(searchText, ignoreCase = true) }
                                    .map { cat.name to it }
                            }
                        }
                        LazyColumn(
                            contentPadding = PaddingValues(16.dp),
                            verticalArrangement = Arrangement.spacedBy(10.dp),
                        ) {
                            // The message is added as an extra list entry ahead of the empty items
                            // call, so it is the only thing in the list.
                            if (allFlatItems.isEmpty()) {
                                item {
                                    Text(
                                        "No equipment found for \"$searchText\". You can still type what you need directly into the enquiry form.",
                                        color = SaferouteColors.textGray,
                                    )
                                }
                            }
                            // Lazy list keys must be unique, and one item name may occur in
                            // several categories, so the key pairs the category name with it.
                            items(allFlatItems, key = { it.first to it.second.name }) { (catName, item) ->
                                EquipmentItemRow(
                                    item = item,
                                    addedSummary = ui.addedItems[item.name],
                                    onAdd = remember(viewModel, item) { AddToEnquiryHandler(viewModel, item) },
                                    categoryLabel = catName
                                )
                            }
                        }
                    }
                    else -> {
                        // Two fixed columns, so card width depends on screen width, not on
                        // content.
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(2),
                            contentPadding = PaddingValues(16.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                        ) {
                            // Category ids key the grid items, so a card keeps its state when
                            // categories are reordered or updated.
                            items(ui.categories, key = { it.id }) { cat ->
                                EquipmentCategoryCard(
                                    category = cat,
                                    onClick = remember(onCategoryClick, cat) { CategoryClickHandler(onCategoryClick, cat) }
                                )
                            }
                        }
                    }
                }
            }
        }

        // The dialog is composed after the Scaffold. Each recomposition passes it the current
        // draft fields, and edits flow straight to the view model through method references.
        if (showEnquiryDialog) {
            EquipmentEnquiryDialog(
                draftItems = ui.draftItems,
                draftNotes = ui.draftNotes,
                isGuest = isGuest,
                isSubmitting = ui.isSubmitting,
                error = ui.submitError,
                onItemsChange = viewModel::updateDraftItems,
                onNotesChange = viewModel::updateDraftNotes,
                onDismiss = {
                    showEnquiryDialog = false
                },
                onSubmit = { viewModel.submitEnquiry() },
                onRequireLogin = onRequireLogin,
            )
        }
    }

/**
 * Tappable grid card with an optional header image and the category name, with its count and sub
 * text below.
 */
@Composable
private fun EquipmentCategoryCard(category: EquipmentCategory, onClick: () -> Unit) {
    Card(
        onClick = onClick,
        colors = CardDefaults.cardColors(containerColor = SaferouteColors.white),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        Column {
            // An image is drawn only when forCategory returns a resource for this name; otherwise
            // the card shows just the text block.
            EquipmentImages.forCategory(category.name)?.let { res ->
                Image(
                    painter = painterResource(res),
                    contentDescription = category.name,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(90.dp)
                        .clip(MaterialTheme.shapes.extraSmall),
                )
            }
            Column(Modifier.padding(12.dp)) {
                Text(category.name, style = MaterialTheme.typography.titleMedium, color = SaferouteColors.navy)
                // With count 12 and sub "Pumps", this reads "12 items — Pumps". maxLines caps long
                // sub text at two lines.
                Text(
                    "${category.count} items — ${category.sub}",
                    style = MaterialTheme.typography.bodySmall,
                    color = SaferouteColors.textGray,
                    maxLines = 2,
                )
            }
        }
    }
}

/**
 * One item with an inline requirements form. The form's fields are held with plain remember inside
 * the row, so they reset when the row leaves composition, for example after scrolling out of a
 * lazy list.
 */
@Composable
fun EquipmentItemRow(
    item: EquipmentItem,
    addedSummary: String?,
    onAdd: (qty: Int, brands: String, specs: String) -> Unit,
    categoryLabel: String? = null,
) {
    var expanded by remember { mutableStateOf(false) }
    // Quantity starts at 1; a value of 0 means the field is empty.
    var qty by remember { mutableIntStateOf(1) }
    var brands by remember { mutableStateOf("") }
    var specs by remember { mutableStateOf("") }

    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = SaferouteColors.white),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        Column(Modifier.padding(14.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Column(Modifier.weight(1f)) {
                    if (categoryLabel != null) {
                        Text(categoryLabel, style = MaterialTheme.typography.labelSmall, color = SaferouteColors.blue)
                    }
                    Text(item.name, style = MaterialTheme.typography.titleSmall, color = SaferouteColors.navy)
                    Text(
                        "Specify your requirements so we can source the exact right product",
                        style = MaterialTheme.typography.bodySmall,
                        color = SaferouteColors.textGray,
                    )
                    // A non-null summary means the item is already in the enquiry; the summary
                    // text is shown as passed in.
                    addedSummary?.let {
                        Text(
                            "✓ Added — $it",
                            style = MaterialTheme.typography.labelMedium,
                            color = SaferouteColors.green,
                        )
                    }
                }
                // Once added, the Add toggle disappears, so an item cannot be added twice from
                // this row.
                if (addedSummary == null) {
                    TextButton(onClick = { expanded = !expanded }) {
                        Text("＋ Add")
                    }
                }
            }
            // Both checks are needed: if the item is added while the form is open, the form hides
            // even though expanded is still true.
            if (expanded && addedSummary == null) {
                Spacer(Modifier.height(8.dp))
                Text("Your Requirements", style = MaterialTheme.typography.labelMedium, color = SaferouteColors.navy)
                Spacer(Modifier.height(6.dp))
                // 0 shows as an empty field so the user can clear it. Any input toIntOrNull cannot
                // parse, such as "" or "abc", becomes 0. "-3" parses and is shown as typed.
                OutlinedTextField(
                    value = if (qty == 0) "" else qty.toString(),
                    onValueChange = { qty = it.toIntOrNull() ?: 0 },
                    label = { Text("Quantity Needed") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    value = brands,
                    onValueChange = { brands = it },
                    label = { Text("Brand / Model Preference") },
                    placeholder = { Text(item.brands) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    value = specs,
                    onValueChange = { specs = it },
                    label = { Text("Technical Specifications") },
                    placeholder = { Text(item.specs) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(90.dp),
                )
                Spacer(Modifier.height(8.dp))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    TextButton(onClick = { expanded = false }) { Text("Cancel") }
                    // A quantity of 0 or less is sent as 1: a cleared field or "-3" both give 1.
                    // Brands and specs are not reset, so reopening the form shows the earlier
                    // text.
                    TextButton(onClick = {
                        onAdd(if (qty <= 0) 1 else qty, brands, specs)
                        expanded = false
                    }) { Text("✓ Add to Enquiry") }
                }
            }
        }
    }
}

/** Equipment enquiry form dialog with Items and Notes fields. */
@Composable
private fun EquipmentEnquiryDialog(
    draftItems: String,
    draftNotes: String,
    isGuest: Boolean,
    isSubmitting: Boolean,
    error: String?,
    onItemsChange: (String) -> Unit,
    onNotesChange: (String) -> Unit,
    onDismiss: () -> Unit,
    onSubmit: () -> Unit,
    onRequireLogin: () -> Unit,
) {
    // Tapping outside the dialog or pressing back calls onDismiss, which only hides the dialog and
    // keeps the draft in the view model.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            if (!isGuest) {
                // The button is disabled while a submit is running, which blocks a second submit
                // until isSubmitting clears.
                TextButton(onClick = onSubmit, enabled = !isSubmitting) {
                    Text(if (isSubmitting) "Submitting…" else "Submit")
                }
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Close") } },
        title = { Text("Get equipment shipped") },
        text = {
            Column {
                Text(
                    "Items you enquire on appear below with your specifications." +
                        " You can also type directly.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = SaferouteColors.textGray,
                )
                Spacer(Modifier.height(12.dp))
                // The field is controlled by draftItems, so it shows only what the view model
                // stores after each onItemsChange call.
                OutlinedTextField(
                    value = draftItems,
                    onValueChange = onItemsChange,
                    label = { Text("Items") },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(140.dp),
                )
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    value = draftNotes,
                    onValueChange = onNotesChange,
                    label = { Text("Notes (optional)") },
                    modifier = Modifier.fillMaxWidth(),
                )
                // The submit error appears under the form fields and stays until the view model
                // sets submitError back to null.
                if (error != null) {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        error,
                        style = MaterialTheme.typography.bodyMedium,
                        color = SaferouteColors.red,
                    )
                }
                if (isGuest) {
                    Spacer(Modifier.height(12.dp))
                    Text(
                        "You need an account to send an enquiry.",
                        style = MaterialTheme.typography.bodyMedium,
                        color = SaferouteColors.textGray,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    Spacer(Modifier.height(8.dp))
                    // For guests, this button calls onRequireLogin; it does not close the dialog.
                    GoldCtaButton("LOG IN TO SEND", onRequireLogin)
                }
            }
        },
    )
}
