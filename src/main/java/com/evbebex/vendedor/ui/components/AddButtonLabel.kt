package com.evbebex.vendedor.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Label of the add button; products without stock are offered for quoting instead.
 */
@Composable
internal fun RowScope.AddButtonLabel(
    sinStock: Boolean
) {
    // Only the wording depends on sinStock; font size and weight are the same in both cases.
    Text(
        text = if (sinStock) "Cotizar (0 stock)" else "Agregar",
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold
    )
}
