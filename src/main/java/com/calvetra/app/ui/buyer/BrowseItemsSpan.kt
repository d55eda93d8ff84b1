package com.calvetra.app.ui.buyer

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/** Span provider for the BrowseScreen grid — wraps the items list and the caller's span fn. */
internal class BrowseItemsSpan<T>(
    private val spanFn: (LazyGridItemSpanScope, T) -> GridItemSpan,
    private val items: List<T>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The grid supplies the index, which must be below items.size; spanFn gets the item, not its
     * position.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        spanFn(scope, items[index])
}
