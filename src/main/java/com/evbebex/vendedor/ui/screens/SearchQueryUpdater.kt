/*
 * Function object that writes each string it receives into the shared search query, replacing the
 * old text.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

private class SearchQueryUpdater(private val searchQuery: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        searchQuery.value = it
    }
}
