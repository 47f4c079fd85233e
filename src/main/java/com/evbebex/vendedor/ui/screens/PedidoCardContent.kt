/*
 * Renders one order summary card and wires its buttons to action objects that are built again on
 * each composition. The order's estado decides which buttons appear. The shared holders
 * isApprovingId and isRejectingId hold the id of the order whose request is in flight, or null,
 * and they decide which buttons are enabled and which card shows a spinner. The caller owns every
 * MutableState here. RejectPedidoAction and ApprovePedidoAction receive the holders for the
 * dialogs, conflict data and selection they work with.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.data.model.AprobarPedidoResponse
import com.evbebex.vendedor.data.model.PedidoResumenDto
import kotlinx.coroutines.CoroutineScope

/**
 * Body of one order card: code, client, status badge, totals and, for a pending order, the edit /
 * reject / approve buttons. Offline rows can be edited but not approved or rejected, because the
 * server does not know them yet.
 */
@Composable
internal fun PedidoCardContent(
    pedido: PedidoResumenDto,
    statusColor: Color,
    statusLabel: String,
    onEditOrder: (PedidoResumenDto) -> Unit,
    isApprovingId: MutableState<Int?>,
    isRejectingId: MutableState<Int?>,
    coroutineScope: CoroutineScope,
    authManager: AuthManager,
    apiService: ApiService,
    snackbarHostState: SnackbarHostState,
    reloadData: () -> Unit,
    conflictData: MutableState<AprobarPedidoResponse?>,
    pedidoParaConflicto: MutableState<PedidoResumenDto?>,
    pedidoSeleccionado: MutableState<PedidoResumenDto?>,
    pedidoParaRechazar: MutableState<PedidoResumenDto?>,
    motivoRechazo: MutableState<String>,
) {
    // This is an exact string comparison, so any other spelling or case of estado counts as not
    // pending and hides reject and approve.
    val isPendiente = pedido.estado == "pendiente"
    // Three estados allow editing. For example, an error_stock order shows only Editar, because
    // reject and approve also require isPendiente.
    val puedeEditar = isPendiente || pedido.estado == "offline_pendiente" || pedido.estado == "error_stock"

    Column(modifier = Modifier.padding(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(pedido.codigo, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Text(pedido.clienteNombre, fontSize = 12.sp, color = Color(0xFF475569))
            }
            // The badge background is statusColor at 12% alpha, which gives a tinted pill behind
            // the label drawn in full statusColor. StatusLabelContent returns a composable that is
            // invoked right away.
            Row(
                modifier = Modifier.background(statusColor.copy(alpha = 0.12f), RoundedCornerShape(8.dp))
            ) { StatusLabelContent(statusLabel, statusColor)() }
        }
        Spacer(modifier = Modifier.height(6.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            // Renders as fecha · count ítem(s) · condicionPago, for example "… · 3 ítem(s) · …",
            // with no formatting of the date.
            Text("${pedido.fecha} · ${pedido.itemsCount} ítem(s) · ${pedido.condicionPago}", fontSize = 11.sp, color = Color(0xFF64748B))
            // The total is interpolated as is, with no decimal format, so its text is whatever its
            // toString gives.
            Text("S/ ${pedido.total}", fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
        // A queued order that the server refused keeps the server's message in its observacion.
        if (!pedido.observacion.isNullOrBlank()) {
            // observacion is non-null here after the isNullOrBlank check. It is red only for
            // error_stock and slate gray for every other estado.
            Text(
                pedido.observacion,
                fontSize = 11.sp,
                color = if (pedido.estado == "error_stock") Color(0xFFDC2626) else Color(0xFF64748B)
            )
        }

        // The spacer sits inside the if, so cards without actions get no extra gap at the bottom.
        if (puedeEditar) {
            Spacer(modifier = Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // EditOrderAction binds this pedido to onEditOrder. EditarButtonContent receives
                // the button's RowScope.
                OutlinedButton(
                    onClick = EditOrderAction(onEditOrder, pedido),
                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 4.dp)
                ) { EditarButtonContent(this) }
                if (isPendiente) {
                    // The button is enabled only while no rejection is in flight anywhere. Because
                    // the holder is shared, rejecting one order disables reject on every card, not
                    // just this one.
                    OutlinedButton(
                        onClick = RejectPedidoAction(pedido, pedidoParaRechazar, motivoRechazo),
                        enabled = isRejectingId.value == null,
                        contentPadding = PaddingValues(horizontal = 10.dp, vertical = 4.dp),
                        colors = ButtonDefaults.outlinedButtonColors(contentColor = Color(0xFFDC2626))
                    ) {
                        // Only the card whose id matches shows the spinner. For example, while
                        // order 12 is being rejected, card 12 spins and card 15 shows a disabled
                        // label.
                        if (isRejectingId.value == pedido.id) {
                            CircularProgressIndicator(modifier = Modifier.size(14.dp), strokeWidth = 2.dp)
                        } else {
                            RechazarButtonLabel(this)
                        }
                    }
                    // Approve follows the same rule with its own holder, isApprovingId. Approving
                    // and rejecting use separate ids, so an approval does not disable reject
                    // buttons.
                    Button(
                        onClick = ApprovePedidoAction(
                            pedido, coroutineScope, isApprovingId, authManager, apiService, snackbarHostState,
                            reloadData, conflictData, pedidoParaConflicto, pedidoSeleccionado
                        ),
                        enabled = isApprovingId.value == null,
                        contentPadding = PaddingValues(horizontal = 10.dp, vertical = 4.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF059669))
                    ) { ApproveButtonContent(pedido, isApprovingId)(this) }
                }
            }
        }
    }
}
