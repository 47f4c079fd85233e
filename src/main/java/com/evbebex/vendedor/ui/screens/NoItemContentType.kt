package com.evbebex.vendedor.ui.screens

// Default content type for list items: none.
object NoItemContentType : (Any?) -> Any? {
    /**
     * Every item gets null, so all items share one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
