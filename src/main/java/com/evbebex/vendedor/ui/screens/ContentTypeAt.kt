/*
 * Adapts a per-item content-type function into an index lookup over items.
 */
package com.evbebex.vendedor.ui.screens

private class ContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
