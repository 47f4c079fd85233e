/*
 * Shows a small white close button in the search field only while the query has text, and tapping
 * it empties the query.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
private fun SearchClearIcon(searchQuery: MutableState<String>) {
    if (searchQuery.value.isNotEmpty()) {
        // Setting the query to empty makes the next recomposition skip this branch, so the button
        // removes itself after a tap.
        IconButton(onClick = { searchQuery.value = "" }) {
            Icon(Icons.Default.Close, null, tint = Color.White, modifier = Modifier.size(20.dp))
        }
    }
}
