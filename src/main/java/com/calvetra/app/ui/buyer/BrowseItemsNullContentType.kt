package com.calvetra.app.ui.buyer

/** Default content-type provider for the BrowseScreen grid — always returns null. */
internal object BrowseItemsNullContentType : (Any?) -> Any? {
    /**
     * Null for every item puts all cells in one reuse group.
     */
    override fun invoke(item: Any?): Any? = null
}
