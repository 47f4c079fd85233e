/*
 * Maps an index to key applied to items at that index.
 */
package com.evbebex.vendedor.ui.screens

private class KeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
