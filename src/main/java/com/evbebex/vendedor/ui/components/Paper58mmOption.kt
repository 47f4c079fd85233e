/*
 * Draws the 58 mm paper choice as a row with a check icon and a label. Both are styled by whether
 * the shared paperWidth state equals 58. The row reads that state but never changes it.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
private fun Paper58mmOption(paperWidth: androidx.compose.runtime.MutableState<Int>) {
    Row(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is always laid out and only turns transparent when unselected, so the row keeps
        // the same width in both states.
        Icon(Icons.Default.Check, null, modifier = Modifier.size(14.dp),
            tint = if (paperWidth.value == 58) Color.White else Color.Transparent)
        Spacer(Modifier.width(4.dp))
        // The label is white when selected and the fixed dark color otherwise; any width other
        // than 58, such as 80, counts as unselected.
        Text("58 mm (Chico)",
            color = if (paperWidth.value == 58) Color.White else Color(0xFF0F172A),
            fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
}
