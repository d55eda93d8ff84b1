package com.calvetra.app.ui.buyer

/** Keyed provider for the BrowseScreen grid — wraps the items list and the caller's key fn. */
internal class BrowseItemsKey<T>(
    private val keyFn: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    /**
     * Index must be below items.size; keyFn must give each item a unique key.
     */
    override fun invoke(index: Int): Any = keyFn(items[index])
}
