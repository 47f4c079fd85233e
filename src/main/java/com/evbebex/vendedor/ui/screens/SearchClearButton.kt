/*
 * Composable clear button for the searchQuery state: it appears only while the query is non-empty,
 * and tapping it empties the query, which in turn removes the button.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class SearchClearButton(private val searchQuery: MutableState<String>) {
    @Composable
    operator fun invoke() {
        if (searchQuery.value.isNotEmpty()) {
            // remember keeps one click lambda across recompositions instead of creating a new one
            // each time.
            IconButton(
                onClick = remember { { searchQuery.value = "" } },
                content = { Icon(Icons.Default.Clear, contentDescription = null) }
            )
        }
    }
}
