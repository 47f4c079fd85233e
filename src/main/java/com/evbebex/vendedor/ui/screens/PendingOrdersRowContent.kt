/*
 * Draws a banner row showing how many offline orders are waiting on the phone, next to a button
 * that uploads them. The caller owns all screen state and passes it in as MutableState handles.
 * This class reads the count and isSyncing to draw itself. The button passes every handle to
 * sincronizarPedidosOffline inside a coroutine launched on the given scope. isSyncing is set to
 * true before that call and reset in finally, so the button is disabled while the block runs. Any
 * exception that escapes the sync is logged and shown as a Spanish toast, chosen by matching text
 * in the exception message.
 */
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
 * Keeps no state of its own. Every MutableState is shared with the enclosing screen, and the sync
 * call receives all of them, so anything it writes (lists, selected client, dates, loading flag)
 * appears in that screen on recomposition.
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
    /**
     * Reading pendingOfflineOrdersCount and isSyncing here subscribes this composable to them, so
     * the count text, spinner, label and enabled flag redraw whenever either value changes.
     */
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
                // contentDescription is null because the icon is decorative; the count text beside
                // it gives the meaning.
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
                        // This is set before the call so that, once the button recomposes, enabled
                        // = !isSyncing greys it out and further taps are ignored while this upload
                        // runs.
                        isSyncing.value = true

                        try {
                            // Uploads the queue (accepted, refused or still pending), says what
                            // happened and, after an accepted upload, refreshes the data
                            // (performSync).
                            sincronizarPedidosOffline(
                                syncManager, apiService, token, context, isSyncing, pendingOfflineOrdersCount,
                                coroutineScope, diaActual, totalClientesHoy, totalDeudaRuta, productos, cartItems,
                                clientes, clienteSeleccionado, lastSyncDate, isLoading
                            )
                        } catch (e: Exception) {
                            // Only exceptions thrown out of sincronizarPedidosOffline arrive here.
                            // The log keeps the raw message, and the user sees the mapped text
                            // built below.
                            Log.e("PendingOrdersRow", "Error en sincronización offline: ${e.message}")
                            
                            // Mostrar un mensaje según el tipo de error
                            val mensajeError = when {
                                // The checks run top to bottom and ignore case. A null message
                                // fails every check, because null == true is false, so it falls to
                                // else and the toast reads "Error de sincronización: null".
                                // Example: "Unable to resolve host x" produces the connection
                                // text.
                                e.message?.contains("Network is unreachable", ignoreCase = true) == true ||
                                e.message?.contains("Unable to resolve host", ignoreCase = true) == true -> 
                                    "Red no disponible: Verifique su conexión Wi-Fi o Datos móviles"
                                // This is tested after the network checks. So "connect timeout"
                                // gets the retry advice, but a message that also contains "Network
                                // is unreachable" gets the connection text.
                                e.message?.contains("Timeout", ignoreCase = true) == true -> 
                                    "El servidor tardó demasiado en responder. Intente de nuevo."
                                else -> "Error de sincronización: ${e.message}"
                            }
                            
                            // The long toast gives the user time to read the longer network
                            // messages.
                            Toast.makeText(context, mensajeError, Toast.LENGTH_LONG).show()
                        } finally {
                            // Runs after success, after a caught error and on coroutine
                            // cancellation, so the button is re-enabled however the block ends.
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
                // While syncing, the 16 dp sync icon is replaced by a spinner of the same size,
                // and the label below switches to "Enviando..." in step.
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
