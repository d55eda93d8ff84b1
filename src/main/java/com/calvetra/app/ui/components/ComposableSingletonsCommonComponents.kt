/*
 * Holds one shared composable lambda that shows the "Retry" label as a button's row content.
 */
package com.calvetra.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsCommonComponentsKt {
    /** Content of the retry button. */
    internal val retryButtonContent: @Composable RowScope.() -> Unit = {
        Text("Retry")
    }
}
