/*
 * Manages the admin product list and its add and edit dialog. AdminProductsScreen reads the view
 * model's state, reloads the product list whenever the search text changes, and shows a spinner,
 * an error, an empty message or a list of cards. A single ProductDialog does both adding and
 * editing: it opens either from the showAddDialog flag or from the product held in
 * editingProductState. AdminProductCard draws one product and hands its taps back through
 * callbacks. The dialog keeps its own field values and returns them through onConfirm, and the
 * screen then calls createProduct or updateProduct.
 */
package com.calvetra.app.ui.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FloatingActionButton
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
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calvetra.app.data.model.Category
import com.calvetra.app.data.model.Product
import com.calvetra.app.ui.components.ErrorState
import com.calvetra.app.ui.components.FullScreenLoading
import com.calvetra.app.ui.theme.SaferouteColors

/**
 * Every product, inactive ones included, with search, add, edit and activation switches.
 */
@Composable
fun AdminProductsScreen(
    viewModel: AdminViewModel,
    bottomBar: @Composable () -> Unit = {},
) {
    // Collected with the lifecycle, so the screen stops receiving updates while it is below the
    // started state.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Kept with remember, not rememberSaveable, so the search text survives recomposition but not
    // a configuration change.
    var search by remember { mutableStateOf("") }
    var showAddDialog by remember { mutableStateOf(false) }
    // The product being edited, or null. productItems sets it when a card's Edit is tapped.
    val editingProductState = remember { mutableStateOf<Product?>(null) }
    val snackbarHostState = rememberAdminActionSnackbar(state, viewModel::consumeActionFeedback)

    // Keyed on the search text, so this loads every product on first composition and reloads on
    // each keystroke. A blank search loads the full list.
    LaunchedEffect(search) { viewModel.loadAdminProducts(search.ifBlank { null }) }
    // The dialog's category picker needs the categories.
    LaunchedEffect(Unit) { viewModel.loadCategories() }

    // The content padding from the Scaffold is applied to the Column below so the list is not
    // covered by the top or bottom bar.
    Scaffold(
        topBar = productsTopBar,
        bottomBar = bottomBar,
        snackbarHost = { SnackbarHost(snackbarHostState) },
        floatingActionButton = {
            FloatingActionButton(
                onClick = { showAddDialog = true },
                containerColor = SaferouteColors.gold,
                contentColor = SaferouteColors.navy,
                content = addProductIcon,
            )
        },
        containerColor = SaferouteColors.offWhite,
    ) { padding ->
        Column(Modifier.padding(padding)) {
            // Every edit here changes the key of the search LaunchedEffect, which restarts it and
            // loads again with the new text.
            OutlinedTextField(
                value = search,
                onValueChange = { search = it },
                placeholder = searchPlaceholder,
                leadingIcon = searchIcon,
                singleLine = true,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 10.dp),
            )

            // The order of the branches decides which state wins. Loading comes before error, and
            // error before empty, so a failed load with an empty list shows the error and not "No
            // products found."
            when {
                state.isLoading -> FullScreenLoading()
                // The retry maps a blank search to null the same way the LaunchedEffect does, so
                // it repeats the same query.
                state.loadError != null -> ErrorState(state.loadError!!, onRetry = { viewModel.loadAdminProducts(search.ifBlank { null }) })
                // This is reached only after a load that succeeded with no products, for example a
                // search that matches no stock code or description.
                state.products.isEmpty() -> ErrorState("No products found.")
                else -> LazyColumn(contentPadding = PaddingValues(16.dp)) {
                    // The state holder itself is passed, not its value, so a card's Edit can set
                    // the product being edited.
                    productItems(state.products, viewModel, editingProductState)
                }
            }
        }
    }

    // One dialog serves both actions: editing when a product is held, adding otherwise. It closes
    // as soon as the call is made, without waiting for its outcome.
    val editing = editingProductState.value
    // If both conditions are true, the held product wins and the dialog opens in edit mode.
    if (showAddDialog || editing != null) {
        ProductDialog(
            product = editing,
            categories = state.categories,
            onDismiss = {
                showAddDialog = false
                editingProductState.value = null
            },
            onConfirm = { categoryId, stockCode, description, packSize ->
                if (editing == null) {
                    // A new product gets its id from the server, so only the entered fields are
                    // sent.
                    viewModel.createProduct(categoryId, stockCode, description, packSize)
                } else {
                    // The id comes from the held product, not the form, so an edit can never
                    // switch which product it targets.
                    viewModel.updateProduct(editing.id, categoryId, stockCode, description, packSize)
                }
                showAddDialog = false
                editingProductState.value = null
            },
        )
    }
}

/**
 * The card only displays the product and reports taps; the caller decides what Edit, Deactivate
 * and Activate do.
 */
@Composable
fun AdminProductCard(
    product: Product,
    onEdit: () -> Unit,
    onDeactivate: () -> Unit,
    onActivate: () -> Unit,
) {
    Card(
        colors = CardDefaults.cardColors(containerColor = SaferouteColors.white),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
    ) {
        Column(Modifier.padding(14.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // With SpaceBetween, the stock code sits at the left and the Inactive badge, when
                // present, at the right edge.
                Text(product.stockCode, color = SaferouteColors.blue, style = MaterialTheme.typography.labelMedium)
                if (!product.isActive) {
                    Text("Inactive", color = SaferouteColors.red, style = MaterialTheme.typography.labelMedium)
                }
            }
            Text(product.description, color = SaferouteColors.textDark, style = MaterialTheme.typography.bodyLarge)
            // Null pack size and category omit their lines rather than printing an empty label.
            product.packSize?.let {
                Text("Pack size: $it", color = SaferouteColors.textGray, style = MaterialTheme.typography.bodyMedium)
            }
            product.categoryName?.let {
                Text(it, color = SaferouteColors.textGray, style = MaterialTheme.typography.bodyMedium)
            }
            Row(
                Modifier.fillMaxWidth().padding(top = 8.dp),
                horizontalArrangement = Arrangement.End,
            ) {
                // Edit is shown for active and inactive products alike.
                TextButton(onClick = onEdit, content = editButtonLabel)
                // Active products can be switched off and inactive ones back on.
                if (product.isActive) {
                    TextButton(onClick = onDeactivate, content = deactivateButtonLabel)
                } else {
                    TextButton(onClick = onActivate, content = activateButtonLabel)
                }
            }
        }
    }
}

/**
 * Gives back the category id, stock code, description and pack size on Save. The stock code and
 * description are passed exactly as typed, even when empty.
 */
@Composable
private fun ProductDialog(
    product: Product?,
    categories: List<Category>,
    onDismiss: () -> Unit,
    onConfirm: (categoryId: Int, stockCode: String, description: String, packSize: String?) -> Unit,
) {
    // The fields live inside the dialog, which leaves composition when hidden, so adding starts
    // blank and editing starts from the product's values.
    var categoryId by remember { mutableStateOf(product?.categoryId) }
    var stockCode by remember { mutableStateOf(product?.stockCode ?: "") }
    var description by remember { mutableStateOf(product?.description ?: "") }
    var packSize by remember { mutableStateOf(product?.packSize ?: "") }
    // This flag controls whether the category DropdownMenu below is open.
    var menu by remember { mutableStateOf(false) }
    // Falls back to the product's own category name while the categories are still loading.
    val categoryName = categories.firstOrNull { it.id == categoryId }?.name ?: product?.categoryName

    // Tapping outside the dialog or pressing back calls onDismiss, which clears both the add flag
    // and the held product. On Save, a blank pack size is sent as null; for example, "  " becomes
    // null.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            // A product needs a category, so Save stays disabled until one is picked.
            TextButton(
                onClick = { categoryId?.let { onConfirm(it, stockCode, description, packSize.ifBlank { null }) } },
                enabled = categoryId != null,
            ) { Text("Save") }
        },
        dismissButton = { TextButton(onClick = onDismiss, content = productsCancelButtonLabel) },
        title = { Text(if (product == null) "Add product" else "Edit product") },
        text = {
            Column {
                // The button opens the menu. Its label shows the chosen category name, or a prompt
                // when no name is known.
                OutlinedButton({ menu = true }, modifier = Modifier.fillMaxWidth()) {
                    Text(categoryName?.let { "Category: $it" } ?: "Choose category")
                }
                // Choosing an item sets the category and closes the menu. If the category list is
                // empty the menu has no items, so a new product cannot be saved, while an edit
                // keeps the product's own category id and stays savable.
                DropdownMenu(menu, { menu = false }) {
                    categories.forEach { c ->
                        DropdownMenuItem(text = { Text(c.name) }, onClick = { categoryId = c.id; menu = false })
                    }
                }
                Spacer(Modifier.height(8.dp))
                // The three fields start from the product's values when editing, or blank when
                // adding. A null pack size becomes an empty field.
                OutlinedTextField(stockCode, { stockCode = it }, label = stockCodeLabel, modifier = Modifier.fillMaxWidth())
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(description, { description = it }, label = descriptionLabel, modifier = Modifier.fillMaxWidth())
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(packSize, { packSize = it }, label = packSizeLabel, modifier = Modifier.fillMaxWidth())
            }
        },
    )
}
