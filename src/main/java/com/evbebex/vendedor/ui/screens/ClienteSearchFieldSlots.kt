/*
 * Fixed slot content for the client search field, held as object values so each lambda is created
 * once and reused.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Placeholder and leading icon of the client picker's search field (SearchFieldItem). */
internal object ClienteSearchFieldSlots {
    val placeholder: @Composable () -> Unit = { Text("Buscar por nombre o documento", color = Color(0xFF94A3B8)) }
    /**
     * A null contentDescription leaves the icon out of accessibility announcements, since the
     * placeholder already describes the field.
     */
    val leadingIcon: @Composable () -> Unit = { Icon(Icons.Default.Search, contentDescription = null, tint = Color(0xFF64748B)) }
}
