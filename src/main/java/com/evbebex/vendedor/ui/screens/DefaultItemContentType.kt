package com.evbebex.vendedor.ui.screens

// Default content type for every item: none.
private object DefaultItemContentType : (Any?) -> Any? {
    /**
     * Returning null puts every item in one shared content type.
     */
    override fun invoke(item: Any?): Any? = null
}
