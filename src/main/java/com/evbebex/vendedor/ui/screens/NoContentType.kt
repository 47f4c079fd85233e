package com.evbebex.vendedor.ui.screens

/** contentType por defecto: null para todos los elementos. */
internal object NoContentType : (Any?) -> Any? {
    /**
     * Null for every item puts all rows in one content type, so any row's composition can be
     * reused.
     */
    override fun invoke(item: Any?) = null
}
