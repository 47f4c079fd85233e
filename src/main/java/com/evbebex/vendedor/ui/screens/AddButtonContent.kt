/*
 * Renders the inner content of an add button laid out in a row: a bold 11sp label, preceded by a
 * 14dp add icon when sinStock is false.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.AddButtonContent(sinStock: Boolean) {
        // With sinStock true, the icon and spacer are both left out, so only the label shows.
        if (!sinStock) {
            Icon(
                imageVector = Icons.Default.Add,
                contentDescription = null,
                modifier = Modifier.size(14.dp)
            )
            // Leaves a 4dp gap between the icon and the label.
            Spacer(Modifier.width(4.dp))
        }
        Text(
            text = if (sinStock) "SIN STOCK" else "AGREGAR",
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
}
