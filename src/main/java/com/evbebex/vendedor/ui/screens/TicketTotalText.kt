/*
 * Draws one ticket's total as a small bold label prefixed with "S/", colored light green when the
 * ticket is selected and light yellow otherwise.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.util.Locale

@Composable
internal fun TicketTotalText(
    totalTicket: Double,
    isSelected: Boolean
) {
    // Locale.US keeps a dot as the decimal separator whatever the device locale, and %.1f rounds
    // to one decimal, so 12.36 prints as "S/ 12.4".
    Text(
        text = "S/ ${String.format(Locale.US, "%.1f", totalTicket)}",
        modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
        color = if (isSelected) Color(0xFFA7F3D0) else Color(0xFFFDE68A),
        fontSize = 10.5.sp,
        fontWeight = FontWeight.Bold
    )
}
