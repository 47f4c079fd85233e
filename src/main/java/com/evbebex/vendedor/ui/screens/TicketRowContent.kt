/*
 * Draws one tab of the sales-ticket strip: a receipt icon, a "Venta N" label, an optional total
 * badge and a round close button. Colors and font weights switch on isSelected. The close button
 * does not delete anything itself. It only stores the ticket number in ticketToDelete and raises
 * showDeleteSaleConfirmDialog, and the deletion is left to whatever code observes those two
 * states.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.data.model.CartItem

/**
 * The display values are fixed per instance, so showing a new total or selection needs a new
 * TicketRowContent. Only cartItems is read live at composition.
 */
class TicketRowContent(
    private val isSelected: Boolean,
    private val ticketNum: Int,
    private val totalTicket: Double,
    private val cartItems: MutableState<List<CartItem>>,
    private val ticketToDelete: MutableState<Int?>,
    private val showDeleteSaleConfirmDialog: MutableState<Boolean>
) {

    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null description marks the icon as decorative, since the text beside it already
            // names the tab.
            Icon(
                Icons.Default.Receipt,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = if (isSelected) Color.White else Color(0xFF94A3B8)
            )
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                text = "Venta $ticketNum",
                color = if (isSelected) Color.White else Color(0xFFCBD5E1),
                fontSize = 12.sp,
                fontWeight = if (isSelected) FontWeight.ExtraBold else FontWeight.Bold
            )
            // The badge appears only for a positive total. A total of 0.0 or less shows no badge
            // and no extra spacer.
            if (totalTicket > 0.0) {
                Spacer(modifier = Modifier.width(6.dp))
                Surface(
                    modifier = Modifier.padding(0.dp),
                    shape = RoundedCornerShape(6.dp),
                    color = Color(if (isSelected) 0xFF004D40 else 0xFF0F172A)
                ) {
                    TicketTotalLabel(total = totalTicket, isSelected = isSelected)
                }
            }

            val tieneTotal = totalTicket > 0.0
            // The selected ticket's live cart can justify a close button even when totalTicket is
            // 0.0. Unselected tickets depend on totalTicket alone.
            val esActivaConItems = isSelected && cartItems.value.isNotEmpty();
            // Worked cases: an unselected ticket with total 0.0 gets no button. A selected ticket
            // with total 0.0 and two cart items gets one. Any ticket with total 25.0 gets one.
            if (tieneTotal || esActivaConItems) {
                Spacer(modifier = Modifier.width(6.dp))
                // clip comes before background so the fill is circular, and clickable comes last
                // so the ripple and touch area stay inside the 20dp circle.
                val modifier = Modifier
                    .size(20.dp)
                    .clip(CircleShape)
                    .background(Color(if (isSelected) 0xFFEF4444 else 0xFF475569))
                    .clickable {
                        // Remember which ticket to delete and ask for confirmation
                        ticketToDelete.value = ticketNum
                        showDeleteSaleConfirmDialog.value = true
                    }
                Box(
                    modifier = modifier,
                    contentAlignment = Alignment.Center
                ) {
                    // The box has no label of its own, so this description is what accessibility
                    // services read. It includes the ticket number so the close buttons can be
                    // told apart.
                    Icon(
                        Icons.Default.Close,
                        contentDescription = "Eliminar Venta $ticketNum",
                        modifier = Modifier.size(13.dp),
                        tint = Color.White
                    )
                }
            }
        }
    }
}

/** Total of the ticket shown inside the badge. */
@Composable
private fun TicketTotalLabel(total: Double, isSelected: Boolean) {
    // String.format uses the default locale and rounds to two decimals. For example, 3.456 becomes
    // "$3.46", and under a comma-decimal locale 12.5 becomes "$12,50".
    Text(
        text = "$" + String.format("%.2f", total),
        color = Color.White,
        fontSize = 11.sp,
        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
    )
}
