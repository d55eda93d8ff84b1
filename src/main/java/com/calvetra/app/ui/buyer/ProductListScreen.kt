/*
 * Shows a product list for a category or search query inside a scaffold with a back button. The
 * screen reads one UI state from CatalogViewModel and asks it to load products whenever the
 * category or query changes. It then shows exactly one of four things: a loading spinner, an error
 * with a retry, an empty message, or a scrolling list of clickable product cards.
 */
package com.calvetra.app.ui.buyer

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calvetra.app.data.model.Product
import com.calvetra.app.ui.components.BrandedTopBar
import com.calvetra.app.ui.components.ErrorState
import com.calvetra.app.ui.components.FullScreenLoading
import com.calvetra.app.ui.theme.SaferouteColors

/**
 * Shows the catalog filtered to a category (or search results).
 *
 * Each row is identified by SKU (stock code). Tapping a row calls [onProductClick].
 */
@Composable
fun ProductListScreen(
    viewModel: CatalogViewModel,
    categoryId: Int?,
    searchQuery: String?,
    title: String,
    onProductClick: (Product) -> Unit,
    onBack: () -> Unit,
) {
    // Collection pauses while the lifecycle is below STARTED, and each new state triggers
    // recomposition.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Runs on first composition and again whenever categoryId or searchQuery changes, cancelling
    // the previous run; a title change alone does not reload, and null arguments are passed
    // through unchanged.
    LaunchedEffect(categoryId, searchQuery) { viewModel.loadProducts(categoryId, searchQuery) }

    Scaffold(
        topBar = {
            BrandedTopBar(
                title = title,
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.Outlined.ArrowBack, "Back") }
                },
            )
        },
        containerColor = SaferouteColors.offWhite,
    ) { padding ->
        when {
            // Branch order sets precedence: if isLoading is true while error is also set, the
            // spinner wins, and an error wins over an empty list.
            state.isLoading -> FullScreenLoading(Modifier.padding(padding))
            // The non-null assertion rests on the check in this branch's condition; retry reloads
            // with the same category and query.
            state.error != null -> ErrorState(
                message = state.error!!,
                onRetry = { viewModel.loadProducts(categoryId, searchQuery) },
                modifier = Modifier.padding(padding),
            )
            // No onRetry is passed here, so an empty result offers no reload from this screen.
            state.products.isEmpty() -> ErrorState(
                message = "No products found.",
                modifier = Modifier.padding(padding),
            )
            else -> LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                contentPadding = PaddingValues(16.dp),
            ) {
                // Rows follow list order, and each click lambda captures its own product.
                items(state.products) { product ->
                    ProductRow(product = product, onClick = { onProductClick(product) })
                }
            }
        }
    }
}

@Composable
private fun ProductRow(product: Product, onClick: () -> Unit) {
    // The whole card is the tap target, with 6 dp above and below, so adjacent cards sit 12 dp
    // apart.
    Card(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        colors = CardDefaults.cardColors(containerColor = SaferouteColors.white),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            Text(product.stockCode, color = SaferouteColors.blue, style = MaterialTheme.typography.labelMedium)
            Text(product.description, color = SaferouteColors.textDark, style = MaterialTheme.typography.bodyLarge)
            // When packSize is null the line is left out, so cards without it are shorter.
            product.packSize?.let {
                Text("Pack size: $it", color = SaferouteColors.textGray, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}
