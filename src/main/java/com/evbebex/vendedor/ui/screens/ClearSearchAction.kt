/*
 * Function object that resets the shared search query to empty when invoked.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

private class ClearSearchAction(private val searchQuery: MutableState<String>) : () -> Unit {
    override fun invoke() {
        searchQuery.value = ""
    }
}
