/*
 * Holds fixed composable lambdas for the admin quotes screen's top bar, tab, buttons and note
 * field, each a single top-level instance reused wherever it is passed.
 */
package com.calvetra.app.ui.admin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.calvetra.app.ui.components.BrandedTopBar

/**
 * Draws nothing, for slots that need content but should stay blank.
 */
internal val emptyContent: @Composable () -> Unit = { }

internal val allQuotesTopBarContent: @Composable () -> Unit = {
    BrandedTopBar("All Quotes")
}

internal val allQuotesTabLabel: @Composable () -> Unit = {
    Text(text = "All")
}

/**
 * The RowScope receiver matches the content slot of Material 3 buttons.
 */
internal val updateStatusButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Update Status")
}

internal val saveButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Save")
}

internal val cancelButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Cancel")
}

internal val noteToClientLabel: @Composable () -> Unit = {
    Text(text = "Note to client (optional)")
}
