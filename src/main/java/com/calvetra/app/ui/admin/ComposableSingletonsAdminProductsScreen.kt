package com.calvetra.app.ui.admin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.calvetra.app.ui.components.BrandedTopBar
import com.calvetra.app.ui.theme.SaferouteColors

/**
 * Empty content slot.
 */
internal val productsEmptyContent: @Composable () -> Unit = {
}

/**
 * Top bar titled "Products".
 */
internal val productsTopBar: @Composable () -> Unit = {
    BrandedTopBar(
        title = "Products"
    )
}

/**
 * Icon for the add-product action.
 */
internal val addProductIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Add,
        contentDescription = "Add product"
    )
}

/**
 * Placeholder text of the search field.
 */
internal val searchPlaceholder: @Composable () -> Unit = {
    Text(
        text = "Search by stock code or description\u2026"
    )
}

/**
 * Leading icon of the search field.
 */
internal val searchIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Search,
        contentDescription = null
    )
}

/**
 * Label of the edit button.
 */
internal val editButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Edit"
    )
}

/**
 * Label of the deactivate button.
 */
internal val deactivateButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Deactivate",
        color = SaferouteColors.red
    )
}

/**
 * Label of the activate button.
 */
internal val activateButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Activate",
        color = SaferouteColors.blue
    )
}

/**
 * Label of the stock code field.
 */
internal val stockCodeLabel: @Composable () -> Unit = {
    Text(
        text = "Stock code"
    )
}

/**
 * Label of the description field.
 */
internal val descriptionLabel: @Composable () -> Unit = {
    Text(
        text = "Description"
    )
}

/**
 * Label of the pack size field.
 */
internal val packSizeLabel: @Composable () -> Unit = {
    Text(
        text = "Pack size (optional)"
    )
}

/**
 * Label of the cancel button.
 */
internal val productsCancelButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Cancel"
    )
}
