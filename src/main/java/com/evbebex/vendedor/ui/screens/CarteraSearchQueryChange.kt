/*
 * Copies each new query string into the shared search state, replacing its previous value.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

internal class CarteraSearchQueryChange(
    private val searchQuery: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(query: String) {
        searchQuery.value = query
    }
}
