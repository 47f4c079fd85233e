package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Text del chip de días predefinido (7d)/(14d)/etc.
// Muestra "(Defecto)" en 7d por ser el valor inicial. El color cambia según isSel.
class CarritoDiasChipLabel(
    private val days: Int,
    private val isSel: Boolean,
) {
    @Composable
    operator fun invoke() {
        // The "(Defecto)" tag is tied to 7 because 7 is the fallback used when credit days are not
        // positive.
        val displayText = if (days == 7) "7d (Defecto)" else "${days}d"
        // isSel is fixed at construction, so a changed selection needs a new label instance to
        // repaint.
        Text(displayText, modifier = Modifier.padding(vertical = 4.dp),
            color = if (isSel) Color.White else Color(0xFF334155),
            fontSize = 10.sp, fontWeight = if (isSel) FontWeight.Bold else FontWeight.Medium,
            textAlign = TextAlign.Center)
    }
}
