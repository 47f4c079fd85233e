/*
 * Maps a list index to the key computed for the item at that position.
 */
package com.evbebex.vendedor.ui.screens

class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<*>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
