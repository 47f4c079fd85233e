/*
 * Renders the payment-method picker for a cash sale. Four chips write a method key into
 * medioPagoSeleccionado, and a panel below is chosen by that same key. All input lives in
 * MutableState objects owned by the caller, so the chips and panels only read and write shared
 * state, and the caller sees every edit. Reading medioPagoSeleccionado.value here ties this block
 * to that state, so a chip click recomposes it and swaps the panel. Cash change is worked out here
 * from the received-amount text, while the other panels get their states passed straight through.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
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
import androidx.compose.ui.unit.sp

/**
 * The keys "efectivo", "yape_plin", "transferencia" and "mixto" must match between the chips'
 * selected checks and the when branches below. Any other value leaves no chip selected and shows
 * no panel.
 */
@Composable
internal fun AnimatedVisibilityScope.VentaPrincipalMedioPagoContent(
    totalMonto: Double,
    medioPagoSeleccionado: MutableState<String>,
    montoEfectivoMixtoInput: MutableState<String>,
    montoDigitalMixtoInput: MutableState<String>,
    montoRecibidoEfectivoInput: MutableState<String>,
    referenciaPagoInput: MutableState<String>,
    canalDigitalMixto: MutableState<String>,
    referenciaDigitalMixtoInput: MutableState<String>
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
    ) {
        Text(
            text = "Medio de Pago (Contado):",
            color = Color(0xFF1E293B),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(6.dp))

        // Equal weights split the row into four equal-width chips whatever the label length, and
        // Top alignment keeps them level if a longer label wraps.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top
        ) {
            FilterChip(
                selected = medioPagoSeleccionado.value == "efectivo",
                onClick = remember { MedioPagoEfectivoOnClick(medioPagoSeleccionado) },
                label = { Text("Efectivo") },
                modifier = Modifier.weight(1f),
                leadingIcon = { Text("💵") },
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = Color(0xFFDCFCE7),
                    selectedLabelColor = Color(0xFF166534)
                )
            )
            FilterChip(
                selected = medioPagoSeleccionado.value == "yape_plin",
                onClick = remember { MedioPagoYapePlinOnClick(medioPagoSeleccionado) },
                label = { Text("Yape/Plin") },
                modifier = Modifier.weight(1f),
                leadingIcon = { Text("📱") },
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = Color(0xFFF3E8FF),
                    selectedLabelColor = Color(0xFF7E22CE)
                )
            )
            FilterChip(
                selected = medioPagoSeleccionado.value == "transferencia",
                onClick = remember { MedioPagoTransferenciaOnClick(medioPagoSeleccionado) },
                label = { Text("Transferencia") },
                modifier = Modifier.weight(1f),
                leadingIcon = { Text("🏦") },
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = Color(0xFFEFF6FF),
                    selectedLabelColor = Color(0xFF1D4ED8)
                )
            )
            FilterChip(
                selected = medioPagoSeleccionado.value == "mixto",
                onClick = remember(totalMonto) {
                    MedioPagoMixtoOnClick(
                        totalMonto,
                        medioPagoSeleccionado,
                        montoEfectivoMixtoInput,
                        montoDigitalMixtoInput
                    )
                },
                label = { Text("Mixto") },
                modifier = Modifier.weight(1f),
                leadingIcon = { Text("🔀") },
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = Color(0xFFFEF3C7),
                    selectedLabelColor = Color(0xFFB45309)
                )
            )
        }

        Spacer(modifier = Modifier.height(8.dp))
        // Only the branch for the current key is composed. Switching drops the other branches'
        // local values, but the input states survive because the caller holds them.
        when (medioPagoSeleccionado.value) {
            "efectivo" -> {
                // Without a valid amount received, an exact payment is assumed.
                val montoRecibidoEfectivo =
                    montoRecibidoEfectivoInput.value
                        .toDoubleOrNull() ?: totalMonto
                val vuelto = (montoRecibidoEfectivo - totalMonto).coerceAtLeast(0.0)
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    color = Color(0xFFF0FDF4),
                    border = BorderStroke(
                        1.dp,
                        Color(0xFFBBF7D0)
                    )
                ) {
                    // Both the raw text state and the figures derived from it are passed, so the
                    // panel can edit the text while showing the change computed on this pass.
                    EfectivoCambioContent(
                        montoRecibidoEfectivoInput = montoRecibidoEfectivoInput,
                        totalMonto = totalMonto,
                        vuelto = vuelto,
                        montoRecibidoEfectivo = montoRecibidoEfectivo
                    )
                }
            }

            "yape_plin" -> {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    color = Color(0xFFFAF5FF),
                    border = BorderStroke(
                        1.dp,
                        Color(0xFFE9D5FF)
                    )
                ) {
                    // Yape/Plin and transfer share referenciaPagoInput, so a reference typed under
                    // one method is still there after switching to the other.
                    YapePlinContent(referenciaPagoInput = referenciaPagoInput)
                }
            }

            "transferencia" -> {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    color = Color(0xFFF0F9FF),
                    border = BorderStroke(
                        1.dp,
                        Color(0xFFBAE6FD)
                    )
                ) {
                    // This is the same reference state as the Yape/Plin panel; only the colours
                    // and the inner panel differ.
                    TransferenciaReferenciaContent(referenciaPagoInput = referenciaPagoInput)
                }
            }

            "mixto" -> {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    color = Color(0xFFFFFBEB),
                    border = BorderStroke(
                        1.dp,
                        Color(0xFFFDE68A)
                    )
                ) {
                    // Mixed payment gets the total plus its own states for the cash amount,
                    // digital amount, digital channel and digital reference. These are kept apart
                    // from the single-method reference, so entries made here do not overwrite it.
                    MixtoContent(
                        totalMonto = totalMonto,
                        montoEfectivoMixtoInput = montoEfectivoMixtoInput,
                        montoDigitalMixtoInput = montoDigitalMixtoInput,
                        canalDigitalMixto = canalDigitalMixto,
                        referenciaDigitalMixtoInput = referenciaDigitalMixtoInput
                    )
                }
            }
        }
    }
}
