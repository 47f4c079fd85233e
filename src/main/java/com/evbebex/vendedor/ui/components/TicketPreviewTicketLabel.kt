/*
 * Composable label showing the code of one TicketPrintData in bold monospace after a "TICKET /
 * NOTA:" prefix. Because it implements @Composable () -> Unit, an instance can be passed wherever
 * a composable lambda is expected.
 */
package com.evbebex.vendedor.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evbebex.vendedor.data.model.TicketPrintData

/** Label showing the ticket code in a monospace font. */
internal class TicketPreviewTicketLabel(
    private val ticketData: TicketPrintData
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // ticketData is fixed at construction, so showing another ticket needs a new instance.
        Text(
            text = "TICKET / NOTA: ${ticketData.codigo}",
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            color = Color(0xFF0369A1),
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Monospace
        )
    }
}
