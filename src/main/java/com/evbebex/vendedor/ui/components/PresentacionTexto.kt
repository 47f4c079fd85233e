/*
 * Renders a presentation's name as bold 12sp padded text whose color depends on the stock and
 * selection flags given at construction.
 */
package com.evbebex.vendedor.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.data.model.PresentacionDto

internal class PresentacionTexto(
    private val pres: PresentacionDto,
    private val presSinStock: Boolean,
    private val isSelected: Boolean
) {
    @Composable
    fun Content() {
        // The out-of-stock check comes first, so a presentation without stock keeps that color
        // even when isSelected is true.
        Text(
            pres.nombre, modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
            color = Color(if (presSinStock) 0xFF94A3B8 else if (isSelected) 0xFF0F766E else 0xFF334155),
            fontSize = 12.sp, fontWeight = FontWeight.Bold
        )
    }
}
