/*
 * Draws the 80 mm paper width option as a centered check-and-text row whose colors follow the
 * shared paperWidth state. It only reads paperWidth; writing 80 to it, as Save80mmPrinterAction
 * does, makes the option appear selected on the next recomposition.
 */
package com.evbebex.vendedor.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Content of the 80 mm (Ancho) paper width option. */
internal class PaperWidthRow(
    private val paperWidth: MutableState<Int>
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The check icon is always laid out and only turned transparent when unselected, so
            // the text does not shift when the selection changes.
            Icon(
                imageVector = Icons.Filled.Check,
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = if (paperWidth.value == 80) Color.White else Color.Transparent
            )
            Spacer(Modifier.width(4.dp))
            // Selection is an exact match on 80: with 58 or any other width the text is drawn dark
            // instead of white.
            Text(
                text = "80 mm (Ancho)",
                color = if (paperWidth.value == 80) Color.White else Color(0xFF0F172A),
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
