/*
 * Content type function that ignores its item and always returns null.
 */
package com.calvetra.app.ui.buyer

internal object PairListNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
