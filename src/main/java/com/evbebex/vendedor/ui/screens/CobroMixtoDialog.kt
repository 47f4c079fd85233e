/*
 * Collects a payment from one debtor, either against one pending venta or against the client's
 * whole debt, by cash, Yape/Plin, transfer or a cash-plus-digital mix. CobroMixtoDialog creates
 * every piece of form state and hands the holders to CobroMixtoDialogContent, which shares them
 * with the panels and handlers here. The amount due and the mixto sum are recomputed on each
 * recomposition, so an edit to any holder updates what is shown. Each medio handler sets one
 * payment-method key, and choosing mixto also pre-fills the cash amount with the debt.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.model.ClienteDeudorDto
import com.evbebex.vendedor.data.model.VentaPendienteDto
import java.util.Locale

/**
 * Cobro dialog for one debtor. It owns the form state that CobroMixtoDialogContent reads and
 * writes, and works out the debt being collected and the running mixto sum on each pass.
 */
@Composable
internal fun CobroMixtoDialog(
    cliente: ClienteDeudorDto,
    onDismiss: () -> Unit,
    apiService: ApiService,
    token: String,
    onSuccess: (String) -> Unit
) {
    // A client with a single pending venta is collected against it; with several, against the
    // whole debt (ventaId 0), which VentaInfo can also switch to.
    val selectedVenta = remember { mutableStateOf(cliente.ventasPendientes.singleOrNull()) }
    // Payment-method key set by the Select*Handler classes: efectivo, yape_plin, transferencia or
    // mixto.
    val selectedMedio = remember { mutableStateOf("efectivo") }
    val montoEfectivoStr = remember { mutableStateOf("") }
    val montoDigitalStr = remember { mutableStateOf("") }
    val montoSoloStr = remember { mutableStateOf("") }
    val referenciaStr = remember { mutableStateOf("") }
    // Digital channel inside a mixto cobro; its keys (yape, plin, transferencia) differ from
    // selectedMedio's single yape_plin.
    val medioDigitalMixto = remember { mutableStateOf("yape") }
    val referenciaDigitalStr = remember { mutableStateOf("") }
    val errorValidacion = remember { mutableStateOf<String?>(null) }
    val isSubmitting = remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()

    // Example: a selected venta with saldoDeuda 80.0 gives 80.0; after "Cobrar toda la deuda"
    // clears the selection, the client's own saldoDeuda is used instead.
    val deudaActual = selectedVenta.value?.saldoDeuda ?: cliente.saldoDeuda
    // Blank or unparsable text counts as zero: "50" and "abc" give 50.0.
    val totalMixto = (montoEfectivoStr.value.toDoubleOrNull() ?: 0.0) + (montoDigitalStr.value.toDoubleOrNull() ?: 0.0)

    // Turning off the platform width lets the Surface take 94% of the screen width.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(
            modifier = Modifier.fillMaxWidth(0.94f).fillMaxHeight(0.85f),
            shape = RoundedCornerShape(18.dp),
            color = Color.White
        ) {
            // Gets the two derived values plus every state holder, so the content reads and writes
            // the same state this function owns.
            CobroMixtoDialogContent(
                deudaActual, totalMixto, onDismiss, cliente, selectedVenta, selectedMedio, montoEfectivoStr,
                montoDigitalStr, montoSoloStr, referenciaStr, medioDigitalMixto, referenciaDigitalStr,
                errorValidacion, isSubmitting, coroutineScope, apiService, token, onSuccess
            )
        }
    }
}

/** What is being collected: the chosen venta with its balance, or the client's whole debt. */
@Composable
internal fun CobroMixtoDialogVentaInfo(selectedVenta: MutableState<VentaPendienteDto?>, deudaActual: Double) {
    val venta = selectedVenta.value
    Surface(shape = RoundedCornerShape(10.dp), color = Color(0xFFFEF2F2), modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            Text(
                text = if (venta != null) "Venta ${venta.codigo}" + (venta.fechaVencimiento?.let { " · vence $it" } ?: "") else "Deuda total del cliente",
                fontSize = 12.sp, color = Color(0xFF7F1D1D)
            )
            // Locale.US keeps a point as the decimal separator on any device: 12.5 prints as
            // "12.50".
            Text("Saldo: S/ ${String.format(Locale.US, "%.2f", deudaActual)}", fontSize = 18.sp, fontWeight = FontWeight.ExtraBold, color = Color(0xFF991B1B))
            // The whole-debt link appears only while a venta is selected; clearing the selection
            // makes the next recomposition use the client's saldo.
            if (venta != null) {
                Text(
                    "Cobrar toda la deuda",
                    fontSize = 12.sp, color = Color(0xFF2563EB), fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(top = 4.dp).clickable { selectedVenta.value = null }
                )
            }
        }
    }
}

/** The mixto panel: cash and digital amounts, the digital channel and its reference, and their sum. */
@Composable
internal fun CobroMixtoDialogMixto(
    montoEfectivoStr: MutableState<String>,
    montoDigitalStr: MutableState<String>,
    medioDigitalMixto: MutableState<String>,
    referenciaDigitalStr: MutableState<String>,
    totalMixto: Double
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each amount field gets a new handler bound to its own holder on each recomposition.
        OutlinedTextField(
            value = montoEfectivoStr.value, onValueChange = MontoSoloChangeHandler(montoEfectivoStr),
            label = { Text("Monto en efectivo (S/)") }, singleLine = true, modifier = Modifier.fillMaxWidth(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
        )
        OutlinedTextField(
            value = montoDigitalStr.value, onValueChange = MontoSoloChangeHandler(montoDigitalStr),
            label = { Text("Monto digital (S/)") }, singleLine = true, modifier = Modifier.fillMaxWidth(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
        )
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Selection is an equality check against medioDigitalMixto, so exactly one chip is
            // marked once a key is set.
            listOf("yape" to "Yape", "plin" to "Plin", "transferencia" to "Transf.").forEach { (key, label) ->
                FilterChip(
                    selected = medioDigitalMixto.value == key,
                    onClick = { medioDigitalMixto.value = key },
                    label = { Text(label, fontSize = 11.sp) }
                )
            }
        }
        OutlinedTextField(
            value = referenciaDigitalStr.value, onValueChange = ReferenciaChangeHandler(referenciaDigitalStr),
            label = { Text("Referencia digital (opcional)") }, singleLine = true, modifier = Modifier.fillMaxWidth()
        )
        // Only displays the sum; nothing in this panel compares it with the debt.
        Text(
            "Total mixto: S/ ${String.format(Locale.US, "%.2f", totalMixto)}",
            fontSize = 14.sp, fontWeight = FontWeight.Bold, color = Color(0xFFB45309)
        )
    }
}

/** Reference of a Yape/Plin or transfer cobro. */
@Composable
internal fun CobroMixtoDialogReferencia(referenciaStr: MutableState<String>) {
    OutlinedTextField(
        value = referenciaStr.value,
        onValueChange = remember { ReferenciaChangeHandler(referenciaStr) },
        label = { Text("N° de operación / referencia") },
        singleLine = true,
        modifier = Modifier.fillMaxWidth()
    )
}

internal class SelectEfectivoHandler(private val selectedMedio: MutableState<String>) : () -> Unit {
    override fun invoke() { selectedMedio.value = "efectivo" }
}

/**
 * One key covers both Yape and Plin outside mixto.
 */
internal class SelectYapeHandler(private val selectedMedio: MutableState<String>) : () -> Unit {
    override fun invoke() { selectedMedio.value = "yape_plin" }
}

internal class SelectTransferenciaHandler(private val selectedMedio: MutableState<String>) : () -> Unit {
    override fun invoke() { selectedMedio.value = "transferencia" }
}

/** Switching to mixto starts with the whole debt in cash, so the seller only moves part of it to digital. */
internal class SelectMixtoHandler(
    private val deudaActual: Double,
    private val selectedMedio: MutableState<String>,
    private val montoEfectivoStr: MutableState<String>,
    private val montoDigitalStr: MutableState<String>
) : () -> Unit {
    /**
     * Uses deudaActual as it was when this handler was built, i.e. from the pass that created it.
     */
    override fun invoke() {
        selectedMedio.value = "mixto"
        // Example: a debt of 120.5 pre-fills cash with "120.50"; Locale.US keeps the decimal
        // point.
        montoEfectivoStr.value = String.format(Locale.US, "%.2f", deudaActual)
        // Cleared so the mixto sum starts equal to the debt.
        montoDigitalStr.value = ""
    }
}

// Accessors the dialog's pieces read and write the shared form state through.
internal fun cobroMixtoDialogIsSubmitting(s: MutableState<Boolean>) = s.value
/**
 * Writes go to the holder itself, so every composable reading it recomposes.
 */
internal fun cobroMixtoDialogSetIsSubmitting(s: MutableState<Boolean>, v: Boolean) { s.value = v }
internal fun cobroMixtoDialogErrorValidacion(s: MutableState<String?>) = s.value
internal fun cobroMixtoDialogSetErrorValidacion(s: MutableState<String?>, v: String?) { s.value = v }
internal fun cobroMixtoDialogSelectedVenta(s: MutableState<VentaPendienteDto?>) = s.value
internal fun cobroMixtoDialogSelectedMedio(s: MutableState<String>) = s.value
internal fun cobroMixtoDialogMontoEfectivoStr(s: MutableState<String>) = s.value
internal fun cobroMixtoDialogMontoDigitalStr(s: MutableState<String>) = s.value
internal fun cobroMixtoDialogMedioDigitalMixto(s: MutableState<String>) = s.value
internal fun cobroMixtoDialogReferenciaDigitalStr(s: MutableState<String>) = s.value
internal fun cobroMixtoDialogMontoSoloStr(s: MutableState<String>) = s.value
internal fun cobroMixtoDialogReferenciaStr(s: MutableState<String>) = s.value
