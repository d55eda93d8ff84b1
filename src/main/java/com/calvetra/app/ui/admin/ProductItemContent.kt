/*
 * Adds one admin product card per product to a lazy list and wires the card's edit, deactivate and
 * activate actions.
 */
package com.calvetra.app.ui.admin

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import com.calvetra.app.data.model.Product

/** One admin product card per product; editing stores the product in [editingProductState]. */
internal fun LazyListScope.productItems(
    products: List<Product>,
    viewModel: AdminViewModel,
    editingProductState: MutableState<Product?>,
) {
    // Each card's lambdas capture that card's product. The arguments are positional, so their
    // order must match AdminProductCard's parameters.
    items(products) { product ->
        AdminProductCard(
            product,
            { editingProductState.value = product },
            { viewModel.deactivateProduct(product.id) },
            { viewModel.activateProduct(product.id) },
        )
    }
}
