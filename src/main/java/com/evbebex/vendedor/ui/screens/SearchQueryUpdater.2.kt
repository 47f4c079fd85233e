package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Writes each new text value into the query state as is, without trimming.
 */
private class SearchQueryUpdater(private val searchQuery: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        searchQuery.value = it
    }
}
