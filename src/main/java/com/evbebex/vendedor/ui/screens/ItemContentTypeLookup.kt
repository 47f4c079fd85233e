/*
 * Maps a list index to the content type computed for the item at that position.
 */
package com.evbebex.vendedor.ui.screens

class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
