package com.evbebex.vendedor.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ClienteDto

/**
 * Renders one tab per ticket in ticketsData plus "new ticket" and "clear cart" buttons. It only
 * reads the shared state holders; the action objects mutate them.
 */
class TicketTabsRow(
    private val clienteGenerico: ClienteDto,
    private val ticketsData: MutableState<Map<Int, Pair<ClienteDto?, List<CartItem>>>>,
    private val activeTicketId: MutableState<Int>,
    private val clienteSeleccionado: MutableState<ClienteDto?>,
    private val cartItems: MutableState<List<CartItem>>,
    private val ticketToDelete: MutableState<Int?>,
    private val showDeleteSaleConfirmDialog: MutableState<Boolean>,
    private val context: Context
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Sorting keeps the tabs in ticket-number order whatever order the map's keys come in,
            // e.g. ids {3, 1, 2} render as T1 T2 T3.
            val sortedIds = ticketsData.value.keys.sorted()

            sortedIds.forEach { id ->
                val isActive = id == activeTicketId.value
                // The active ticket shows the live cart; the others show their stored snapshot
                val ticketData = if (isActive) {
                    clienteSeleccionado.value to cartItems.value
                } else {
                    // A missing entry falls back to the generic client with no items, giving the
                    // tab a zero total.
                    ticketsData.value[id] ?: (clienteGenerico to emptyList<CartItem>())
                }
                val items = ticketData.second
                val totalQty = items.sumOf { it.cantidad }
                val totalValue = items.sumOf { it.subtotal }

                val ticketTabShape = RoundedCornerShape(10.dp)
                val ticketTabBg = if (isActive) Color(0xFF00897B) else Color(0xFF1E293B)
                val ticketTabBorder = BorderStroke(1.dp, if (isActive) Color(0xFF80CBC4) else Color(0xFF334155))

                Surface(
                    onClick = remember(clienteGenerico, id) {
                        CambiarTicketAction(id, clienteGenerico, activeTicketId, ticketsData, clienteSeleccionado, cartItems)
                    },
                    modifier = Modifier.height(38.dp),
                    shape = ticketTabShape,
                    color = ticketTabBg,
                    border = ticketTabBorder
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 0.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        Text(
                            text = "T$id",
                            style = MaterialTheme.typography.bodySmall,
                            color = Color.White
                        )
                        // Empty or zero-valued tickets show only their "T<id>" label.
                        if (totalValue > 0) {
                            Text(
                                text = "$${formatCurrency(totalValue)}",
                                style = MaterialTheme.typography.labelSmall,
                                color = Color.White.copy(alpha = 0.8f)
                            )
                        }
                        // Closing does not remove the ticket here. It stores the id and opens the
                        // confirmation dialog, which acts on ticketToDelete.
                        IconButton(
                            onClick = {
                                ticketToDelete.value = id
                                showDeleteSaleConfirmDialog.value = true
                            },
                            modifier = Modifier.size(20.dp)
                        ) {
                            Icon(
                                Icons.Default.Close,
                                contentDescription = "Cerrar Ticket",
                                tint = Color.White.copy(alpha = 0.7f),
                                modifier = Modifier.size(12.dp)
                            )
                        }
                    }
                }
            }

            // New Ticket Button
            val addTicketShape = RoundedCornerShape(10.dp)
            val addTicketBg = Color(0xFF0284C7)
            // Unlike the tab and clear actions, this action is not remembered and is rebuilt on
            // every recomposition.
            Surface(
                onClick = AgregarTicketAction(context, clienteGenerico, ticketsData, activeTicketId, clienteSeleccionado, cartItems),
                modifier = Modifier.height(38.dp),
                shape = addTicketShape,
                color = addTicketBg
            ) {
                Box(
                    modifier = Modifier.padding(horizontal = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text("+", style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold), color = Color.White)
                }
            }

            // Clear Cart Button
            if (cartItems.value.isNotEmpty()) {
                val clearCartShape = RoundedCornerShape(10.dp)
                val clearCartBg = Color(0xFFEF4444).copy(alpha = 0.2f)
                val clearCartBorder = BorderStroke(1.dp, Color(0xFFEF4444))

                Surface(
                    onClick = remember(clienteGenerico) {
                        LimpiarVentaAction(clienteGenerico, cartItems, clienteSeleccionado, ticketsData, activeTicketId)
                    },
                    modifier = Modifier.height(38.dp),
                    shape = clearCartShape,
                    color = clearCartBg,
                    border = clearCartBorder
                ) {
                    Box(
                        modifier = Modifier.padding(horizontal = 8.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            Icons.Default.Close,
                            contentDescription = "Limpiar Carrito",
                            tint = Color(0xFFFF5252),
                            modifier = Modifier.size(18.dp)
                        )
                    }
                }
            }
        }
    }
}
