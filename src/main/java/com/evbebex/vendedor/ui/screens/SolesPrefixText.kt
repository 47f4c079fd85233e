/*
 * Bold 12 sp S/ prefix with a trailing space, in a fixed color, shown ahead of a soles amount.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun SolesPrefixText() {
    Text("S/ ", color = Color(0xFF166534), fontSize = 12.sp, fontWeight = FontWeight.Bold)
}
