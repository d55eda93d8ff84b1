/*
 * Holds the cart screen's fixed composable lambdas as object properties: a blank bottom bar, a red
 * snackbar, a back arrow, a note label, quantity step labels and a red delete icon. Each is built
 * once when the object loads, so every use passes the same lambda instance rather than a new one
 * on each recomposition.
 */
package com.calvetra.app.ui.buyer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.calvetra.app.ui.theme.SaferouteColors

object ComposableSingletonsCartScreenKt {
    /**
     * Draws nothing; it fills a slot that requires a composable lambda but should stay empty.
     */
    internal val emptyBottomBar: @Composable () -> Unit = {
    }

    /**
     * Message and action still come from the caller's SnackbarData; only the container and content
     * colors are fixed here.
     */
    internal val redSnackbar: @Composable (SnackbarData) -> Unit = { snackbarData: SnackbarData ->
        Snackbar(
                snackbarData = snackbarData,
                containerColor = SaferouteColors.red,
                contentColor = SaferouteColors.white
            )
    }

    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back"
        )
    }

    internal val noteLabel: @Composable () -> Unit = {
        Text("Add a note (optional)")
    }

    /**
     * The RowScope receiver lets this be passed where row-scoped content is expected, such as a
     * Material 3 button's content slot.
     */
    internal val decreaseLabel: @Composable RowScope.() -> Unit = {
        Text("–")
    }

    internal val increaseLabel: @Composable RowScope.() -> Unit = {
        Text("+")
    }

    internal val removeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Delete,
            contentDescription = "Remove",
            tint = SaferouteColors.red
        )
    }
}
