/*
 * Shows one catalogue product and lets the user choose a quantity and add it to the cart. When
 * first composed, and again when productId changes, it asks the catalog view model to load the
 * product. It then collects the selected product, its load error and the cart state as
 * lifecycle-aware state. The body shows an error view with retry, a full-screen spinner or the
 * detail layout, depending on whether a product and an error are present. Quantity lives only in
 * this composable, and the add button either sends guests to login or hands the quantity and
 * onAddedToCart to the cart view model.
 */
package com.calvetra.app.ui.buyer

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.calvetra.app.ui.components.BrandedTopBar
import com.calvetra.app.ui.components.ErrorState
import com.calvetra.app.ui.components.FullScreenLoading
import com.calvetra.app.ui.components.GoldCtaButton
import com.calvetra.app.ui.theme.CategoryImages
import com.calvetra.app.ui.theme.SaferouteColors

@Composable
fun ProductDetailScreen(
    productId: Int,
    catalogViewModel: CatalogViewModel,
    cartViewModel: CartViewModel,
    isGuest: Boolean,
    onAddedToCart: () -> Unit,
    onRequireLogin: () -> Unit,
    onBack: () -> Unit,
) {
    // Collection pauses while the lifecycle is below STARTED, so on resume these hold the last
    // emitted values until new ones arrive.
    val product by catalogViewModel.selectedProduct.collectAsStateWithLifecycle()
    val error by catalogViewModel.selectedProductError.collectAsStateWithLifecycle()
    val cartState by cartViewModel.uiState.collectAsStateWithLifecycle()

    // Starts at 1 and has no key, so a productId change in the same composition keeps the old
    // count; plain remember also loses it on configuration change.
    var quantity by remember { mutableIntStateOf(1) }

    // Recomposition alone does not reload; only the first composition or a new productId starts
    // the effect.
    LaunchedEffect(productId) { catalogViewModel.loadProduct(productId) }

    Scaffold(
        topBar = {
            BrandedTopBar(
                title = "Product",
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Back")
                    }
                },
            )
        },
        containerColor = SaferouteColors.offWhite,
    ) { padding ->
        val current = product
        // Copying the delegated state into current lets the else branch smart-cast it to non-null.
        // Branch order matters: product null with error "x" shows ErrorState, both null shows the
        // spinner, and any non-null product wins even if an error is still set.
        when {
            // The error is read again through the delegate here, so the assertion relies on it
            // being unchanged since the check in the same composition.
            current == null && error != null -> ErrorState(
                message = error!!,
                onRetry = { catalogViewModel.loadProduct(productId) },
                modifier = Modifier.padding(padding),
            )
            current == null -> FullScreenLoading(Modifier.padding(padding))
            else -> Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The header image appears only when the category name is non-null and
                // CategoryImages yields a resource for it; otherwise nothing takes its place and
                // the details start at the top.
                val catName = current.categoryName
                (catName?.let { CategoryImages.forCategory(it) })?.let { resId ->
                    Image(
                        painter = painterResource(resId),
                        contentDescription = catName,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(160.dp),
                        contentScale = ContentScale.Crop,
                    )
                }
                // weight(1f) makes this column fill the height left under the optional image,
                // which the weighted spacer further down depends on.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(20.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                Text(
                    text = current.stockCode,
                    style = MaterialTheme.typography.labelLarge,
                    color = SaferouteColors.blue,
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    text = current.description,
                    style = MaterialTheme.typography.headlineMedium,
                    color = SaferouteColors.navy,
                )
                Spacer(Modifier.height(8.dp))
                // Pack size and category rows are left out entirely when their values are null.
                current.packSize?.let {
                    Text(
                        text = "Pack size: $it",
                        style = MaterialTheme.typography.bodyLarge,
                        color = SaferouteColors.textMid,
                    )
                }
                current.categoryName?.let {
                    Text(
                        text = "Category: $it",
                        style = MaterialTheme.typography.bodyLarge,
                        color = SaferouteColors.textMid,
                    )
                }

                Spacer(Modifier.height(24.dp))
                Text(
                    text = "Quantity",
                    style = MaterialTheme.typography.titleMedium,
                    color = SaferouteColors.navy,
                )
                Spacer(Modifier.height(8.dp))
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // The guard keeps the quantity at 1 or more, so a tap at 1 does nothing.
                    OutlinedButton(
                        onClick = { if (quantity > 1) quantity -= 1 },
                        modifier = Modifier.size(44.dp),
                    ) { Text("−") }
                    Text(
                        text = quantity.toString(),
                        style = MaterialTheme.typography.titleLarge,
                        modifier = Modifier.padding(horizontal = 20.dp),
                    )
                    // There is no upper limit, so the count can grow past any stock level.
                    OutlinedButton(
                        onClick = { quantity += 1 },
                        modifier = Modifier.size(44.dp),
                    ) { Text("+") }
                }

                // Any error held in the cart state is shown here in red until the cart view model
                // clears it.
                cartState.error?.let {
                    Text(
                        text = it,
                        style = MaterialTheme.typography.bodyMedium,
                        color = SaferouteColors.red,
                    )
                    Spacer(Modifier.height(8.dp))
                }

                // This weighted spacer takes the leftover height, so the button sits at the bottom
                // of the inner column.
                Spacer(Modifier.weight(1f))
                GoldCtaButton(
                    text = "ADD TO CART",
                    onClick = {
                        // Guests are sent to sign in instead of adding to the cart.
                        if (isGuest) {
                            onRequireLogin()
                        } else {
                            // The quantity is read when the button is clicked. The same cart
                            // state's isLoading drives the button's loading display while the
                            // request runs.
                            cartViewModel.addToCartThenNotify(
                                productId = current.id,
                                quantity = quantity,
                                onAdded = onAddedToCart,
                            )
                        }
                    },
                    isLoading = cartState.isLoading,
                )
                }
            }
        }
    }
}
