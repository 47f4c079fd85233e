package com.evbebex.vendedor.ui.screens

// Per-item key/content type that is always absent.
object NullItemContentType : (Any?) -> Any? {
    /**
     * Its nullable result cannot serve as ItemKeyLookup's key, which needs Any.
     */
    override fun invoke(item: Any?): Any? = null
}
