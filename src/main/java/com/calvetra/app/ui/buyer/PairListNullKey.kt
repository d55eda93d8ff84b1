package com.calvetra.app.ui.buyer

/**
 * Always returns null and ignores its argument, whatever that argument is.
 */
internal object PairListNullKey : Function1<Any, Void?> {
    override fun invoke(index: Any): Void? = null
}
