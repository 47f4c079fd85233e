/*
 * Lays out the body of a payment-registration dialog for one debtor client: a header with the
 * client's name and a close action, a scrolling list, and a full-width confirm button. The
 * function draws no fields itself. It passes the same MutableState holders to
 * CobroMixtoDialogLazyContent, which builds the list, and to CobroMixtoDialogConfirm, which builds
 * the click handler, so both work on one shared state. The isSubmitting flag links the two ends.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.model.ClienteDeudorDto
import com.evbebex.vendedor.data.model.VentaPendienteDto
import com.evbebex.vendedor.ui.theme.YhireTeal

import kotlinx.coroutines.CoroutineScope

/**
 * Callers own every state holder, so this composable keeps no state of its own. The coroutine
 * scope, apiService, token and onSuccess go only to the confirm handler.
 */
@Composable
internal fun CobroMixtoDialogContent(
    deudaActual: Double, totalMixto: Double, onDismiss: () -> Unit,
    cliente: ClienteDeudorDto, selectedVenta: MutableState<VentaPendienteDto?>,
    selectedMedio: MutableState<String>, montoEfectivoStr: MutableState<String>,
    montoDigitalStr: MutableState<String>, montoSoloStr: MutableState<String>,
    referenciaStr: MutableState<String>, medioDigitalMixto: MutableState<String>,
    referenciaDigitalStr: MutableState<String>, errorValidacion: MutableState<String?>,
    isSubmitting: MutableState<Boolean>, coroutineScope: CoroutineScope,
    apiService: ApiService, token: String, onSuccess: (String) -> Unit
) {
    Column(modifier = Modifier.fillMaxSize().padding(18.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
            // Weight 1 gives the title column all the width left beside the close button. The
            // one-line ellipsis keeps a long client name from pushing the button off the row.
            Column(modifier = Modifier.weight(1f)) {
                Text("Registrar Cobro", color = Color(0xFF0F172A), fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
                Text(cliente.nombre, color = Color(0xFF64748B), fontSize = 13.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
            }
            IconButton(onClick = onDismiss) { Icon(Icons.Default.Close, contentDescription = null) }
        }
        HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))
        // The list builder is remembered with only deudaActual and totalMixto as keys, so it is
        // rebuilt when either amount changes. Weight 1 lets the list fill the height between the
        // header and the button.
        LazyColumn(modifier = Modifier.weight(1f).fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp), content = remember(deudaActual, totalMixto) { CobroMixtoDialogLazyContent(selectedVenta, deudaActual, selectedMedio, montoEfectivoStr, montoDigitalStr, montoSoloStr, referenciaStr, medioDigitalMixto, referenciaDigitalStr, totalMixto, errorValidacion) })
        Spacer(modifier = Modifier.height(10.dp))
        // The click handler is built again on every recomposition. While isSubmitting is true the
        // button is disabled, so another tap cannot start a second submission. The label builder
        // returns a row-scoped function that is invoked here with the button's scope.
        Button(onClick = CobroMixtoDialogConfirm(cliente, coroutineScope, errorValidacion, selectedVenta, selectedMedio, montoEfectivoStr, montoDigitalStr, medioDigitalMixto, referenciaDigitalStr, montoSoloStr, referenciaStr, isSubmitting, apiService, token, onSuccess), modifier = Modifier.fillMaxWidth().height(50.dp), enabled = !isSubmitting.value, shape = RoundedCornerShape(12.dp), colors = ButtonDefaults.buttonColors(containerColor = YhireTeal), content = { CobroMixtoDialogButtonLabel(isSubmitting, selectedMedio)(this) })
    }
}
