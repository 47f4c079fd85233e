/*
 * Draws one entry of a lazy list of orders as a white rounded card. From the order's estado string
 * it picks a display label and an accent color. It then hands these, the order and every shared
 * state and service to PedidoCardContent. The holder keeps the list and its collaborators, and
 * invoke is called once per index, with a tap on the card storing that order in
 * pedidoSeleccionado.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.data.model.AprobarPedidoResponse
import com.evbebex.vendedor.data.model.PedidoResumenDto
import kotlinx.coroutines.CoroutineScope

class PedidoItemContent(
    private val items: List<PedidoResumenDto>,
    private val pedidoSeleccionado: MutableState<PedidoResumenDto?>,
    private val onEditOrder: (PedidoResumenDto) -> Unit,
    private val isApprovingId: MutableState<Int?>,
    private val isRejectingId: MutableState<Int?>,
    private val coroutineScope: CoroutineScope,
    private val authManager: AuthManager,
    private val apiService: ApiService,
    private val snackbarHostState: SnackbarHostState,
    private val reloadData: () -> Unit,
    private val conflictData: MutableState<AprobarPedidoResponse?>,
    private val pedidoParaConflicto: MutableState<PedidoResumenDto?>,
    private val pedidoParaRechazar: MutableState<PedidoResumenDto?>,
    private val motivoRechazo: MutableState<String>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // items[index] throws IndexOutOfBoundsException for an index outside the list, so the
        // caller's item count must come from this same items list.
        val pedido = items[index]
        val isOfflinePendiente = pedido.estado == "offline_pendiente"
        val isPendiente = pedido.estado == "pendiente"
        val isAprobado = pedido.estado == "aprobado"
        val isRechazado = pedido.estado == "rechazado"
        // Matching is exact and case-sensitive. Any other estado falls to else and is shown
        // uppercased, for example "cancelado" becomes "CANCELADO". Kotlin's uppercase() does not
        // depend on the device locale. "pendiente" and "offline_pendiente" get different labels.
        val statusLabel = when (pedido.estado) {
            "offline_pendiente" -> "OFFLINE PENDIENTE"
            "entregado" -> "ENTREGADO"
            "en_ruta" -> "\uD83D\uDE9A EN CAMI\u00D3N"
            "rechazado" -> "\u274C RECHAZADO"
            "pendiente" -> "\u23F3 PREVENTA (PENDIENTE)"
            "aprobado" -> "\u2705 APROBADO (DESPACHO)"
            else -> pedido.estado.uppercase()
        }
        
        // Literals are ARGB with a 0xFF alpha byte, so every accent is opaque. offline_pendiente
        // and pendiente share one color, and unknown estados get the else color, so each card has
        // an accent.
        val statusColor = when (pedido.estado) {
            "entregado" -> Color(0xFF0D9488)
            "offline_pendiente", "pendiente" -> Color(0xFFD97706)
            "en_ruta" -> Color(0xFF2563EB)
            "aprobado" -> Color(0xFF059669)
            "rechazado" -> Color(0xFFDC2626)
            else -> Color(0xFF6366F1)
        }

        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { pedidoSeleccionado.value = pedido },
            shape = RoundedCornerShape(14.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 1.5.dp)
        ) {
            // Argument order must match PedidoCardContent's parameters. Several have the same
            // MutableState type, so a swap would still compile.
            PedidoCardContent(
                pedido,
                statusColor,
                statusLabel,
                onEditOrder,
                isApprovingId,
                isRejectingId,
                coroutineScope,
                authManager,
                apiService,
                snackbarHostState,
                reloadData,
                conflictData,
                pedidoParaConflicto,
                pedidoSeleccionado,
                pedidoParaRechazar,
                motivoRechazo
            )
        }
    }
}
