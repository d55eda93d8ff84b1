package com.calvetra.app.ui.buyer

/** Content-type provider for the BrowseScreen grid — wraps the items list and the caller's fn. */
internal class BrowseItemsContentType<T>(
    private val contentTypeFn: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    /**
     * Cells whose types compare equal can reuse each other's compositions.
     */
    override fun invoke(index: Int): Any? = contentTypeFn(items[index])
}
