package com.evbebex.vendedor.ui.screens

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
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
import com.evbebex.vendedor.MainActivity
import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.local.OfflineSyncManager
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ClienteDto
import com.evbebex.vendedor.data.model.ProductoDto
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Row showing how many offline orders are queued, with a button that retries sending them. It
 * holds the screen's shared state so a sync can update the counter and reload data afterwards.
 */
internal class PendingOrdersRowContent(
    private val pendingOfflineOrdersCount: MutableState<Int>,
    private val isSyncing: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val syncManager: OfflineSyncManager,
    private val apiService: ApiService,
    private val token: String,
    private val context: Context,
    private val diaActual: MutableState<String>,
    private val totalClientesHoy: MutableState<Int>,
    private val totalDeudaRuta: MutableState<Double>,
    private val productos: MutableState<List<ProductoDto>>,
    private val cartItems: MutableState<List<CartItem>>,
    private val clientes: MutableState<List<ClienteDto>>,
    private val clienteSeleccionado: MutableState<ClienteDto?>,
    private val lastSyncDate: MutableState<Date?>,
    private val isLoading: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier
                .padding(horizontal = 10.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Información de pendientes
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Default.CloudOff,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = Color(0xFFD97706)
                )
                Spacer(Modifier.width(8.dp))
                Column {
                    Text(
                        text = "${pendingOfflineOrdersCount.value} pedido(s) en el celular",
                        fontSize = 12.sp,
                        color = Color(0xFF92400E),
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = "Pendientes de sincronizar",
                        fontSize = 10.5.sp,
                        color = Color(0xFFB45309)
                    )
                }
            }

            // Botón sincronizar
            Button(
                onClick = {
                    coroutineScope.launch {
                        // Setting this disables the button (enabled = !isSyncing), so a second tap
                        // cannot start another pass over the same queue. The finally block clears
                        // it on every path, including an empty queue or an exception.
                        isSyncing.value = true

                        try {
                            // 1. Obtener todas las ventas pendientes de sincronización
                            val todosLosPedidos = syncManager.obtenerPedidosData()

                            // Logs the whole pending list, not just its size.
                            Log.d("PurpleTicketGenerator", "Obtener pedidos pendientes: $todosLosPedidos")

                            // With an empty queue nothing is saved, the counter is not touched and
                            // no reload runs. Only the toast below is shown.
                            if (todosLosPedidos.isNotEmpty()) {
                                // Read before the send loop. It is used only by the reload after
                                // the queue is rewritten.
                                val ejecutivoId = syncManager.obtenerEjecutivoId()

                                // 2. Procesar cada pedido individualmente
                                val pedidosRestantes = mutableListOf<com.evbebex.vendedor.data.model.PendingOrder>()

                                // Orders are sent one at a time, in stored order. If a send
                                // throws, the loop stops before guardarPedidosData, so the stored
                                // queue is left as it was, including orders already sent in this
                                // pass.
                                todosLosPedidos.forEach { pedido ->
                                    // 3. Reintentar envío del pedido al servidor
                                    val success = syncManager.enviarPedidoOffline(apiService, token, pedido)

                                    if (success) {
                                        // 4. Si la subida es exitosa, notificar
                                        Toast.makeText(
                                            context,
                                            "Pedido para ${pedido.clienteNombre} sincronizado exitosamente",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    } else {
                                        // Failed orders keep their relative order. For example, if
                                        // 3 are queued and the second fails, 1 is saved and the
                                        // counter shows 1.
                                        pedidosRestantes.add(pedido)
                                    }
                                }

                                // 5. Guardar solo los pedidos que no se pudieron enviar
                                syncManager.guardarPedidosData(pedidosRestantes)

                                // 6. Actualizar el contador de pendientes
                                (context as? MainActivity)?.setPendingOfflineOrdersCount(pedidosRestantes.size)
                                // The count is written to both the activity and the local state.
                                // The activity call is skipped silently when the context is not a
                                // MainActivity.
                                pendingOfflineOrdersCount.value = pedidosRestantes.size

                                // 7. Refrescar datos automáticamente
                                cargarDatos(
                                    ejecutivoId = ejecutivoId,
                                    diaActual = diaActual.value,
                                    apiService = apiService,
                                    token = token,
                                    syncManager = syncManager,
                                    totalClientesHoy = totalClientesHoy,
                                    totalDeudaRuta = totalDeudaRuta,
                                    productos = productos,
                                    cartItems = cartItems,
                                    clientes = clientes,
                                    clienteSeleccionado = clienteSeleccionado,
                                    lastSyncDate = lastSyncDate,
                                    isLoading = isLoading,
                                    context = context
                                )
                                
                                // An empty remainder means every send in this pass returned true.
                                if (pedidosRestantes.isEmpty()) {
                                    Toast.makeText(context, "¡Todas las ventas offline sincronizadas correctamente!", Toast.LENGTH_LONG).show()
                                } else {
                                    Toast.makeText(context, "Sincronización parcial: algunos pedidos no pudieron enviarse.", Toast.LENGTH_LONG).show()
                                }
                            } else {
                                Toast.makeText(context, "No hay pedidos en cola de espera", Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: Exception) {
                            // Only the message is logged, not the stack trace.
                            Log.e("PurpleTicketGenerator", "Error en sincronización offline: ${e.message}")
                            
                            // Mostrar un mensaje según el tipo de error
                            val mensajeError = when {
                                // The cause is guessed from the message text, ignoring case. A
                                // null message falls through to else, and the toast then reads
                                // "null".
                                e.message?.contains("Network is unreachable", ignoreCase = true) == true ||
                                e.message?.contains("Unable to resolve host", ignoreCase = true) == true -> 
                                    "Red no disponible: Verifique su conexión Wi-Fi o Datos móviles"
                                // Checked after the network cases, so a message that matches both
                                // is reported as a network error.
                                e.message?.contains("Timeout", ignoreCase = true) == true -> 
                                    "El servidor tardó demasiado en responder. Intente de nuevo."
                                else -> "Error de sincronización: ${e.message}"
                            }
                            
                            Toast.makeText(context, mensajeError, Toast.LENGTH_LONG).show()
                        } finally {
                            isSyncing.value = false
                        }
                    }
                },
                modifier = Modifier.height(32.dp),
                enabled = !isSyncing.value,
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFFD97706)
                ),
                contentPadding = PaddingValues(horizontal = 10.dp, vertical = 2.dp)
            ) {
                // While syncing, a spinner takes the icon's place in the button.
                if (isSyncing.value) {
                    androidx.compose.material3.CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        color = Color.White,
                        strokeWidth = 2.dp
                    )
                } else {
                    Icon(
                        imageVector = Icons.Default.Sync,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp)
                    )
                }
                Spacer(Modifier.width(6.dp))
                Text(
                    text = if (isSyncing.value) "Enviando..." else "Sincronizar",
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
