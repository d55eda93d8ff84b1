/*
 * Maps each index to the key computed for the item at that position.
 */
package com.calvetra.app.ui.buyer

internal class PairKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
