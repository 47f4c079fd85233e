/*
 * Shows the seller's cartera of debtors, loads it from the server, and opens the cobro dialog for
 * a chosen debtor. Each change of the caller-owned refreshCarteraTrigger reruns cargarCartera.
 * cargarCartera fills the list and its three totals, and the screen filters that list locally by
 * the search text. Rows receive selectedClienteForCobro, and once a debtor is set,
 * CobroMixtoDialog opens for it. A successful cobro closes that dialog, stores the receipt for the
 * confirmation dialog, and bumps the trigger so the debts load again. CobroMedioChipSlots holds
 * the fixed slot lambdas for the cobro medio chips and the amount field.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.model.ClienteDeudorDto
import com.evbebex.vendedor.ui.theme.RedDanger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * CARTERA tab: the debtors with their totals, a local search by name or document, and the cobro
 * dialog. It reloads whenever refreshCarteraTrigger changes (top-bar refresh or a cobro).
 */
@Composable
internal fun CarteraScreen(
    apiService: ApiService,
    token: String,
    refreshCarteraTrigger: MutableState<Int>,
    onIrACuadre: () -> Unit
) {
    // The loads launched by cargarCartera run in this scope, so they are cancelled if the screen
    // leaves composition.
    val coroutineScope = rememberCoroutineScope()
    val isLoading = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val clientes = remember { mutableStateOf<List<ClienteDeudorDto>>(emptyList()) }
    // Client count behind the "clientes en cartera" line, separate from the debtor count shown in
    // the totals card.
    val totalCartera = remember { mutableStateOf(0) }
    val totalDeudores = remember { mutableStateOf(0) }
    val totalDeuda = remember { mutableStateOf(0.0) }
    val searchQuery = remember { mutableStateOf("") }
    // Non-null while the cobro dialog is open. Setting it back to null closes the dialog.
    val selectedClienteForCobro = remember { mutableStateOf<ClienteDeudorDto?>(null) }
    // Receipt of the last successful cobro. Non-null shows the confirmation dialog.
    val cobroSuccessRecibo = remember { mutableStateOf<String?>(null) }

    // Runs on first composition and again on each new trigger value. cargarCartera returns at
    // once, so the request lives in the screen's scope, not the effect's.
    LaunchedEffect(refreshCarteraTrigger.value) {
        cargarCartera(coroutineScope, isLoading, errorMessage, apiService, token, clientes, totalCartera, totalDeudores, totalDeuda)
    }

    // Trimmed, so "  ana " searches for "ana".
    val q = searchQuery.value.trim()
    val items = clientes.value.filter {
        // Names match ignoring case. Documents match as a plain substring, with a null document
        // counting as empty. For example, "ana" finds "Ana Pérez", and "4567" finds document
        // 12345678.
        q.isEmpty() || it.nombre.contains(q, ignoreCase = true) || it.documento.orEmpty().contains(q)
    }

    Column(modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp)) {
        Card(
            modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = Color(0xFFFEF2F2))
        ) {
            // The totals are read from the states the last successful load wrote.
            CarteraTotalsContent(totalDeuda, totalDeudores)(this)
        }
        // totalCartera is the server's own count, not the size of the filtered list.
        Text(
            "${totalCartera.value} clientes en cartera",
            fontSize = 11.sp, color = Color(0xFF64748B), modifier = Modifier.padding(top = 4.dp)
        )
        OutlinedTextField(
            value = searchQuery.value,
            onValueChange = remember { CarteraSearchQueryChange(searchQuery) },
            modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
            placeholder = { Text("Buscar por nombre o documento") },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
            trailingIcon = { CarteraSearchClearIcon(searchQuery)() },
            singleLine = true,
            shape = RoundedCornerShape(10.dp)
        )
        // weight(1f) gives the list the height that is left below the search field.
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            when {
                // The spinner shows only while the list is empty, so a reload keeps the old rows
                // visible.
                isLoading.value && clientes.value.isEmpty() ->
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                // Comes before the list, so a failed reload shows the message even though clientes
                // still holds the last data.
                errorMessage.value != null -> Column(
                    modifier = Modifier.align(Alignment.Center),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(errorMessage.value ?: "", color = RedDanger, fontSize = 13.sp)
                    // Retrying bumps the trigger and goes through the same LaunchedEffect path as
                    // a refresh.
                    TextButton(onClick = IncrementCarteraTrigger(refreshCarteraTrigger)) { Text("Reintentar") }
                }
                // Separates an empty cartera from a search with no match, echoing the trimmed
                // query.
                items.isEmpty() -> Text(
                    if (q.isEmpty()) "No hay clientes con deuda pendiente" else "Sin resultados para \"$q\"",
                    color = Color(0xFF64748B), modifier = Modifier.align(Alignment.Center)
                )
                else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Indices point into the filtered items, not into clientes, and the key and
                    // content-type helpers receive that same list.
                    items(
                        count = items.size,
                        key = ClienteDeudorItemKey(ClienteIdKey, items),
                        contentType = ClienteDeudorItemContentType(NoContentType, items)
                    ) { index -> ClienteDeudorItemContent(items, selectedClienteForCobro)(this, index) }
                }
            }
        }
    }

    // The dialog's onSuccess clears the selection before storing the receipt, so the cobro dialog
    // closes before the confirmation appears.
    selectedClienteForCobro.value?.let { cliente ->
        CobroMixtoDialog(
            cliente = cliente,
            onDismiss = { selectedClienteForCobro.value = null },
            apiService = apiService,
            token = token,
            onSuccess = { recibo ->
                selectedClienteForCobro.value = null
                cobroSuccessRecibo.value = recibo
                // The debt changed on the server: reload the list.
                IncrementCarteraTrigger(refreshCarteraTrigger)()
            }
        )
    }

    // Cerrar and dismissing only clear the receipt. The confirm button also calls onIrACuadre.
    cobroSuccessRecibo.value?.let { recibo ->
        AlertDialog(
            onDismissRequest = CobroSuccessClearAction(cobroSuccessRecibo),
            title = { Text("Cobro registrado") },
            text = { Text("Recibo $recibo emitido correctamente.") },
            confirmButton = {
                Button(onClick = CobroSuccessDismissAction(CarteraIrACuadreAction(onIrACuadre), cobroSuccessRecibo)) { Text("Ir a Cuadre") }
            },
            dismissButton = { TextButton(onClick = CobroSuccessClearAction(cobroSuccessRecibo)) { Text("Cerrar") } }
        )
    }
}

/** GET cartera into the list and its totals; a failure leaves the last list and sets errorMessage. */
internal fun cargarCartera(
    coroutineScope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    apiService: ApiService,
    token: String,
    clientes: MutableState<List<ClienteDeudorDto>>,
    totalCartera: MutableState<Int>,
    totalDeudores: MutableState<Int>,
    totalDeuda: MutableState<Double>
) {
    // The error is cleared before the load so the spinner branch can show when the list is empty.
    isLoading.value = true
    errorMessage.value = null
    coroutineScope.launch {
        try {
            // The token is sent as the caller gave it.
            val response = apiService.getCartera(token)
            val body = response.body()
            // All three conditions are needed. Since Retrofit has no body on a non-2xx status, an
            // HTTP error always takes the else branch.
            if (response.isSuccessful && body != null && body.success) {
                // The list and all three totals are replaced together, only on success.
                clientes.value = body.clientes
                totalCartera.value = body.totalCartera
                totalDeudores.value = body.totalDeudores
                totalDeuda.value = body.totalDeuda
            } else {
                // For example, a 500 status with no body gives "Error al cargar la cartera (500)".
                errorMessage.value = body?.message ?: "Error al cargar la cartera (${response.code()})"
            }
        } catch (e: Exception) {
            // The last loaded list and totals are kept. Only the message changes.
            errorMessage.value = "Error de red: ${e.localizedMessage}"
        } finally {
            // Runs on every path, so the spinner never stays on.
            isLoading.value = false
        }
    }
}

/** One debtor: name, document, pending ventas and debt; tapping it (or COBRAR) opens the cobro dialog. */
@Composable
internal fun ClienteDeudorCard(cliente: ClienteDeudorDto, onClick: () -> Unit) {
    // The whole card and its COBRAR button call the same onClick.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(cliente.nombre, fontWeight = FontWeight.Bold, fontSize = 14.sp, color = Color(0xFF0F172A))
                // For example, a null tipoDocumento, document 12345678 and phone 999 give "DOC:
                // 12345678 · ☎ 999". A blank phone adds nothing.
                Text(
                    "${cliente.tipoDocumento ?: "DOC"}: ${cliente.documento.orEmpty()}" + (cliente.telefono?.takeIf { it.isNotBlank() }?.let { " · ☎ $it" } ?: ""),
                    fontSize = 11.sp, color = Color(0xFF64748B)
                )
                // The count followed by each code. For example, two ventas V-1 and V-2 give "2
                // venta(s) pendiente(s) · V-1 · V-2".
                Text(
                    "${cliente.ventasPendientes.size} venta(s) pendiente(s)" + cliente.ventasPendientes.joinToString("") { " · ${it.codigo}" },
                    fontSize = 11.sp, color = Color(0xFF64748B)
                )
            }
            Column(horizontalAlignment = Alignment.End) {
                // Locale.US forces a dot as the decimal separator. For example, 1500.5 gives "S/
                // 1500.50".
                Text(
                    "S/ ${String.format(Locale.US, "%.2f", cliente.saldoDeuda)}",
                    fontWeight = FontWeight.ExtraBold, fontSize = 15.sp, color = Color(0xFF991B1B)
                )
                // The debt and the button stack at the right edge, beside the weighted text
                // column.
                Button(
                    onClick = onClick,
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF00897B)),
                    shape = RoundedCornerShape(8.dp)
                ) { Text("COBRAR", fontSize = 11.sp, fontWeight = FontWeight.Bold) }
            }
        }
    }
}

/** Chip labels and icons of the cobro medios and the label of the single amount field. */
internal object CobroMedioChipSlots {
    /**
     * Each slot is created once with the object, so every recomposition passes the same lambda
     * instance.
     */
    val efectivoLabel: @Composable () -> Unit = { EfectivoLabel() }
    val efectivoIcon: @Composable () -> Unit = { EfectivoIcon() }
    val yapeLabel: @Composable () -> Unit = { YapeLabel() }
    val yapeIcon: @Composable () -> Unit = { YapeIcon() }
    val transferenciaLabel: @Composable () -> Unit = { TransfLabel() }
    val transferenciaIcon: @Composable () -> Unit = { TransferenciaIcon() }
    val mixtoLabel: @Composable () -> Unit = { MixtoLabel() }
    val mixtoIcon: @Composable () -> Unit = { MixtoIcon() }
    /**
     * The one slot that draws its text inline instead of calling a named label composable.
     */
    val montoLabel: @Composable () -> Unit = { Text("Monto a cobrar (S/)") }
}
