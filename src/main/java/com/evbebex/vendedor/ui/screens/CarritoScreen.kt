/*
 * Shows the cart for one client: its lines, payment terms, observation and total, with a button
 * that sends the order. Confirming posts the order through RetrofitClient. A 2xx answer with
 * success=true opens the success dialog, any other answer opens the error dialog, and an
 * IOException hands the order to guardarOffline instead. guardarOffline is a
 * CarritoConfirmOrderAction built from the sync manager and the same states, including
 * successDialogOrderCode. Both the online and the offline request come from that action's
 * request(). The success dialog's button passes the order code to
 * onPedidoCreadoYVolverAMisPedidos.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.data.api.RetrofitClient
import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.data.local.OfflineSyncManager
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.ui.theme.IndigoPrimary
import com.evbebex.vendedor.ui.theme.SlateBackground
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.IOException

/**
 * cartItems is only the starting value of the screen's own items state. Changes made here stay in
 * this screen's state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CarritoScreen(
    authManager: AuthManager,
    clienteId: Int,
    clienteNombre: String,
    cartItems: List<CartItem>,
    onNavigateBackToCatalogo: () -> Unit,
    onPedidoCreadoYVolverAMisPedidos: (String) -> Unit,
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Remembered, so recompositions reuse one manager, which serves both the cached clients and
    // the offline fallback.
    val syncManager = remember { OfflineSyncManager(context) }
    // Read on every recomposition, so confirmar always sends the token that is current at that
    // moment.
    val token = authManager.getBearerToken() ?: ""

    // remember has no key, so a new cartItems list passed in later is not picked up.
    val items = remember { mutableStateOf(cartItems) }
    val condicionPago = remember { mutableStateOf("contado") }
    // The term starts at 7 days, the first preset chip. The number and its text start out
    // matching.
    val diasCredito = remember { mutableStateOf(7) }
    val diasCreditoInput = remember { mutableStateOf("7") }
    val observacion = remember { mutableStateOf("") }
    val isLoading = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val successDialogOrderCode = remember { mutableStateOf<String?>(null) }
    // Recomputed from the items on every recomposition. For example, subtotals of 12.50 and 7.50
    // give 20.00.
    val totalMonto = items.value.sumOf { it.subtotal }

    // Only the id and name reach the cart; the client's credit comes from the list Mi Día cached.
    val cliente = remember(clienteId) { syncManager.getCachedClientes().firstOrNull { it.id == clienteId } }
    // A client missing from the cache counts as 0.0 available, and the next line then shows no
    // warning at all.
    val creditoDisponible = cliente?.creditoDisponible ?: 0.0
    // For example, a total of 150.00 against 100.00 available under crédito sets the warning. The
    // same total under contado does not.
    val excedeCredito = cliente != null && condicionPago.value == "credito" && totalMonto > creditoDisponible

    // Rebuilt on every recomposition, so it always carries the current total and states.
    val guardarOffline = CarritoConfirmOrderAction(
        syncManager, clienteId, clienteNombre, totalMonto, items, condicionPago, diasCredito,
        diasCreditoInput, observacion, successDialogOrderCode
    )
    // Online first: the order goes to the server as soon as it is confirmed. Only when the server
    // cannot be reached is it kept on the phone (OFF- code) for the next sync; a refusal from the
    // server (credit, stock, data) is shown instead, since sending it later would fail the same way.
    val confirmar: () -> Unit = {
        isLoading.value = true
        coroutineScope.launch {
            // Runs in the screen's remembered scope, so the request is cancelled if the screen
            // leaves composition.
            try {
                // The body comes from the same request() the offline path uses, with observacion
                // replaced by the field's current text.
                val response = RetrofitClient.apiService.crearPedido(
                    guardarOffline.request().copy(observacion = observacion.value), token
                )
                val body = response.body()
                // Both conditions are required: a 2xx answer with success=false goes to the error
                // dialog.
                if (response.isSuccessful && body?.success == true) {
                    // A non-null code opens the success dialog, even when the server sent no
                    // codigo.
                    successDialogOrderCode.value = body.codigo ?: ""
                } else {
                    // Precedence: the body's message, then the body's error, then the error body's
                    // JSON "message" or "error", and last "Error <code>".
                    errorMessage.value = body?.message ?: body?.error ?: try {
                        // An unreadable or missing error body ends in the catch. For example, a
                        // 500 status gives "Error 500".
                        JSONObject(response.errorBody()?.string() ?: "").let { it.optString("message", it.optString("error", "Error ${response.code()}")) }
                    } catch (e: Exception) {
                        "Error ${response.code()}"
                    }
                }
            } catch (e: IOException) {
                // Retrofit reports connection and timeout failures as IOException. This is the
                // only case where the order is kept on the phone.
                guardarOffline()
            } catch (e: Exception) {
                // Any other failure is only shown and nothing is stored, so the cart stays as it
                // is for another try.
                errorMessage.value = e.message ?: "Error al enviar el pedido"
            } finally {
                // Runs on every path, the offline save included, so the button becomes usable
                // again.
                isLoading.value = false
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text("Carrito", fontSize = 12.sp, color = Color.White)
                        Text(clienteNombre, fontSize = 16.sp, fontWeight = FontWeight.Bold, color = Color.White, maxLines = 1)
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onNavigateBackToCatalogo) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver al catálogo", tint = Color.White)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = IndigoPrimary)
            )
        },
        bottomBar = {
            Surface(color = Color.White, shadowElevation = 12.dp) {
                Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Text("Total", modifier = Modifier.weight(1f), fontWeight = FontWeight.Bold)
                        Text(
                            "S/ ${String.format("%.2f", totalMonto)}",
                            color = MaterialTheme.colorScheme.primary,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.ExtraBold
                        )
                    }
                    // isLoading is set before the launch, so once the screen recomposes a second
                    // tap cannot send the order twice.
                    Button(
                        onClick = confirmar,
                        enabled = items.value.isNotEmpty() && !isLoading.value,
                        modifier = Modifier.fillMaxWidth().padding(top = 8.dp).height(50.dp),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF059669))
                    ) { CarritoConfirmButtonContent(isLoading)(this) }
                }
            }
        },
        containerColor = SlateBackground
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The terms card and the item rows come from CarritoLazyListContent, and the
            // observation field is added as the last list item.
            CarritoLazyListContent(condicionPago, diasCredito, diasCreditoInput, creditoDisponible, excedeCredito, items)(this)
            item {
                OutlinedTextField(
                    value = observacion.value,
                    onValueChange = { observacion.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Observación (opcional)") }
                )
            }
        }
    }

    // Dismissing does nothing, so back and outside taps are ignored. Only the button leaves,
    // passing the code on.
    successDialogOrderCode.value?.let { code ->
        AlertDialog(
            onDismissRequest = CarritoNoOpAction,
            title = { Text("Pedido registrado") },
            text = { Text("Código: $code") },
            confirmButton = {
                TextButton(onClick = CarritoOrderSuccessAction(onPedidoCreadoYVolverAMisPedidos, code, successDialogOrderCode)) {
                    Text("Ver Mis Pedidos")
                }
            }
        )
    }
    // Both dismissing and Aceptar clear the message. The cart is kept, so the order can be sent
    // again.
    errorMessage.value?.let { msg ->
        AlertDialog(
            onDismissRequest = CarritoErrorClearAction(errorMessage),
            title = { Text("No se pudo enviar el pedido") },
            text = { Text(msg) },
            confirmButton = { TextButton(onClick = CarritoErrorClearAction(errorMessage)) { Text("Aceptar") } }
        )
    }
}
