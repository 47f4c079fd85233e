package com.evbebex.vendedor.ui.screens

// Clave de un elemento de la lista a partir de su índice
private class ListItemKey(
    val key: (Any?) -> Any?,
    val items: List<Any?>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        // An index outside items throws; key receives the element, never the index.
        return key(items[index])
    }
}
