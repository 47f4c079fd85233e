/*
 * Shows the seller's cuadre: money collected but not yet handed over, any corte awaiting
 * confirmation, the last liquidación and the list of cobranzas, with a button to transmit an
 * advance. MiCuadreScreen keeps its state locally and reloads through cargarCuadre on first
 * composition and each time refreshCuadreTrigger's value changes. cargarCuadre writes into the
 * same loading, error and data states the screen reads, and the submit action is handed those
 * states as well. The remaining composables only format a MiCuadreResponse or its parts, with
 * soles producing every amount.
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.model.CobranzaDetalleDto
import com.evbebex.vendedor.data.model.LiquidacionResumenDto
import com.evbebex.vendedor.data.model.MiCuadreResponse
import com.evbebex.vendedor.ui.theme.RedDanger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Always two decimals with a dot, whatever the device locale, because of Locale.US. For example,
 * 12.5 gives "S/ 12.50" and 3.456 gives "S/ 3.46".
 */
private fun soles(v: Double) = "S/ " + String.format(Locale.US, "%.2f", v)

/**
 * CUADRE tab: the day's money not yet handed over (cash, digital, total and each cobranza), the
 * last liquidación and any corte waiting for the treasurer, and "transmitir avance".
 */
@Composable
internal fun MiCuadreScreen(
    apiService: ApiService,
    token: String,
    refreshCuadreTrigger: MutableState<Int>
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val isLoading = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // Starts from a response built with only success = false, so the totals and list render from
    // that object's defaults until the first answer arrives.
    val cuadreData = remember { mutableStateOf(MiCuadreResponse(success = false)) }
    val isSubmittingAvance = remember { mutableStateOf(false) }
    val avanceSuccessMessage = remember { mutableStateOf<String?>(null) }

    // Keyed on the trigger's value, so any change reruns it. The load is launched in
    // coroutineScope, not in this effect's scope, so restarting the effect does not cancel a load
    // already in flight.
    LaunchedEffect(refreshCuadreTrigger.value) {
        cargarCuadre(coroutineScope, isLoading, errorMessage, apiService, token, cuadreData)
    }

    val data = cuadreData.value
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // The bar is added above the content rather than replacing it, so the previous data stays
        // visible during a reload.
        if (isLoading.value) item { LinearProgressIndicator(modifier = Modifier.fillMaxWidth()) }
        // The retry button only receives refreshCuadreTrigger. A reload comes from the effect
        // above reacting to the trigger's value.
        errorMessage.value?.let { msg ->
            item {
                Column {
                    Text(msg, color = RedDanger, fontSize = 13.sp)
                    TextButton(onClick = IncrementCuadreTrigger(refreshCuadreTrigger)) { Text("Reintentar") }
                }
            }
        }
        // Always present, even before the first load, showing whatever cuadreData currently holds.
        item { MiCuadreItemContent(data) }
        item {
            // Disabled while isSubmittingAvance is true. The click action receives cuadreData and
            // the loading and error states along with the submit flags.
            Button(
                onClick = MiCuadreSubmitClick(data, context, coroutineScope, isSubmittingAvance, apiService, token,
                    avanceSuccessMessage, isLoading, errorMessage, cuadreData),
                enabled = !isSubmittingAvance.value,
                modifier = Modifier.fillMaxWidth().height(50.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF00897B))
            ) { MiCuadreSubmitButtonContent(isSubmittingAvance) }
        }
        // Each card appears only when the server sent that object. The pending corte is listed
        // above the last liquidación, each with its own background.
        data.cortePendiente?.let { liquidacion -> item { LiquidacionCard("Corte pendiente de confirmar", liquidacion, Color(0xFFFFFBEB)) } }
        data.ultimaLiquidacion?.let { liquidacion -> item { LiquidacionCard("Última liquidación", liquidacion, Color(0xFFF1F5F9)) } }
        item {
            // The count shown comes from the totalCobranzas field, not from the size of the
            // cobranzas list.
            Text("Cobranzas por transmitir (${data.totalCobranzas})", fontWeight = FontWeight.Bold, fontSize = 14.sp, color = Color(0xFF1E293B))
        }
        if (data.cobranzas.isEmpty()) {
            item { Text("Sin cobranzas pendientes de transmitir.", fontSize = 12.sp, color = Color(0xFF64748B)) }
        }
        // Keyed by id, so ids must be unique within the list. LazyColumn rejects duplicate keys.
        items(data.cobranzas, key = { it.id }) { CobranzaRow(it) }
    }

    // Drawn outside the list while a success message exists. Both dismissing and "Aceptar" clear
    // it, which closes the dialog.
    avanceSuccessMessage.value?.let { msg ->
        AlertDialog(
            onDismissRequest = { avanceSuccessMessage.value = null },
            title = { Text("Avance transmitido") },
            text = { Text(msg) },
            confirmButton = { TextButton(onClick = { avanceSuccessMessage.value = null }) { Text("Aceptar") } }
        )
    }
}

/** GET mi-cuadre into cuadreData; a failure keeps the last data and sets errorMessage. */
internal fun cargarCuadre(
    coroutineScope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    apiService: ApiService,
    token: String,
    cuadreData: MutableState<MiCuadreResponse>
) {
    // Both flags change before the launch, so the bar appears and the old error disappears at
    // once.
    isLoading.value = true
    errorMessage.value = null
    coroutineScope.launch {
        try {
            val response = apiService.getMiCuadre(token)
            val body = response.body()
            // Only a fully successful answer replaces the data. On any failure the last loaded
            // cuadre stays on screen under the error.
            if (response.isSuccessful && body != null && body.success) {
                cuadreData.value = body
            } else {
                errorMessage.value = body?.message ?: "Error al cargar el cuadre (${response.code()})"
            }
        } catch (e: Exception) {
            errorMessage.value = "Error de red: ${e.localizedMessage}"
        } finally {
            // Runs after success, failure or exception, so the progress bar always goes away once
            // the call ends.
            isLoading.value = false
        }
    }
}

/**
 * Three stacked lines: title, amount formatted with soles, and a grey footer.
 */
@Composable
private fun MiCuadreCardText(titulo: String, monto: Double, color: Color, pie: String) {
    Column(modifier = Modifier.padding(10.dp)) {
        Text(titulo, fontSize = 10.sp, fontWeight = FontWeight.Bold, color = color)
        Text(soles(monto), fontSize = 15.sp, fontWeight = FontWeight.ExtraBold, color = color)
        Text(pie, fontSize = 10.sp, color = Color(0xFF64748B))
    }
}

@Composable
internal fun MiCuadreEfectivoCard(data: MiCuadreResponse) =
    MiCuadreCardText("EFECTIVO", data.totalEfectivo, Color(0xFF047857), "En caja")

@Composable
internal fun MiCuadreDigitalCard(data: MiCuadreResponse) =
    MiCuadreCardText("DIGITAL", data.totalDigital, Color(0xFF1D4ED8), "Yape / Plin / Transf.")

@Composable
internal fun MiCuadreTotalCard(data: MiCuadreResponse) =
    MiCuadreCardText("TOTAL COBRADO", data.totalCobrado, Color(0xFFB45309), "${data.totalCobranzas} operaciones")

@Composable
private fun LiquidacionCard(titulo: String, liquidacion: LiquidacionResumenDto, fondo: Color) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = fondo)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(titulo, fontSize = 12.sp, fontWeight = FontWeight.Bold, color = Color(0xFF334155))
            // A missing codigo falls back to "#" plus the id, and a missing fecha or estado prints
            // as empty. For example, id 7 with no other data gives "#7 ·  · ".
            Text("${liquidacion.codigo ?: "#${liquidacion.id}"} · ${liquidacion.fecha.orEmpty()} · ${liquidacion.estado.orEmpty()}", fontSize = 11.sp, color = Color(0xFF64748B))
            // Delivered amounts are appended only when present. For example, 100 expected over 3
            // cobranzas with 60 in cash gives "Esperado S/ 100.00 (3 cobranzas) · Efectivo S/
            // 60.00".
            Text(
                "Esperado ${soles(liquidacion.montoTotalEsperado)} (${liquidacion.totalCobranzas} cobranzas)" +
                    (liquidacion.montoEntregadoEfectivo?.let { " · Efectivo ${soles(it)}" } ?: "") +
                    (liquidacion.montoEntregadoDigital?.let { " · Digital ${soles(it)}" } ?: ""),
                fontSize = 12.sp, color = Color(0xFF0F172A)
            )
            liquidacion.tesoreroNombre?.let { Text("Tesorero: $it", fontSize = 11.sp, color = Color(0xFF64748B)) }
        }
    }
}

@Composable
private fun CobranzaRow(cobranza: CobranzaDetalleDto) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            Text(cobranza.clienteNombre ?: "Cliente", fontSize = 13.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFF0F172A))
            // listOfNotNull drops null parts, and a blank ventaCodigo is dropped too. For example,
            // reciboCodigo "R-1", ventaCodigo "", medioPago "efectivo" and null referencia and
            // createdAt give "R-1 · EFECTIVO".
            Text(
                listOfNotNull(cobranza.reciboCodigo, cobranza.ventaCodigo?.takeIf { it.isNotBlank() }, cobranza.medioPago.uppercase(), cobranza.referencia, cobranza.createdAt).joinToString(" · "),
                fontSize = 11.sp, color = Color(0xFF64748B)
            )
        }
        // Pushed to the right edge because the text column takes the remaining width through
        // weight(1f).
        Text(soles(cobranza.monto), fontSize = 13.sp, fontWeight = FontWeight.Bold, color = Color(0xFF047857))
    }
}
