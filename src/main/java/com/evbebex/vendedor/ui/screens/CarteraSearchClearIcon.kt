/*
 * Shows a clear button tied to a shared search query state. Tapping the button writes an empty
 * string back into that state.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Trailing icon that clears the search query while it is not empty. */
internal class CarteraSearchClearIcon(
    private val searchQuery: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        // Reading the state here makes this composable recompose when the query changes. The
        // button disappears once the query is empty.
        if (searchQuery.value.isNotEmpty()) {
            IconButton(
                onClick = { searchQuery.value = "" },
                content = { Icon(Icons.Default.Clear, contentDescription = null) },
            )
        }
    }
}
