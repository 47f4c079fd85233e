package com.evbebex.vendedor.ui.screens

/**
 * Always returns null. Its nullable result fits ContentTypeAt but not KeyAt, which needs a
 * non-null key.
 */
private object NullItemKey : (Any?) -> Any? {
    override fun invoke(p1: Any?): Nothing? = null
}
