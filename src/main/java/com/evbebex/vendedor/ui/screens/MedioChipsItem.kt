/*
 * Draws the payment-method picker as a two-by-two grid of filter chips, all bound to one shared
 * selectedMedio string. Each chip shows as selected when that string equals its own key, so at
 * most one chip lights up. Each click goes through a remembered handler object that is given the
 * same state. The mixed-payment handler alone is also given the current debt and the two amount
 * text states.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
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
import com.evbebex.vendedor.ui.theme.YhireTealDark
import com.evbebex.vendedor.ui.theme.YhireTealLight

/**
 * The caller owns all three MutableState holders. Reading selectedMedio.value inside invoke makes
 * the chips recompose whenever a new key is written. deudaActual is a plain value, fixed for the
 * life of this instance.
 */
class MedioChipsItem(
    private val selectedMedio: MutableState<String>,
    private val deudaActual: Double,
    private val montoEfectivoStr: MutableState<String>,
    private val montoDigitalStr: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Text("Forma de Cobro:", color = Color(0xFF1E293B), fontSize = 13.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(6.dp))
        // Fila 1: Efectivo + Yape/Plin
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Keys are compared as exact, case-sensitive strings, so a value such as "Efectivo" or
            // an empty string leaves every chip unselected. weight(1f) on both chips splits the
            // row equally: each gets half of the width left after the 6dp gap.
            FilterChip(
                selected = selectedMedio.value == "efectivo",
                onClick = remember { SelectEfectivoHandler(selectedMedio) },
                label = CobroMedioChipSlots.efectivoLabel,
                modifier = Modifier.weight(1f),
                leadingIcon = CobroMedioChipSlots.efectivoIcon,
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = YhireTealLight,
                    selectedLabelColor = YhireTealDark,
                ),
            )
            // Plain remember with no key builds the handler once for this position and reuses it
            // on every recomposition, so the onClick instance stays the same between frames.
            FilterChip(
                selected = selectedMedio.value == "yape_plin",
                onClick = remember { SelectYapeHandler(selectedMedio) },
                label = CobroMedioChipSlots.yapeLabel,
                modifier = Modifier.weight(1f),
                leadingIcon = CobroMedioChipSlots.yapeIcon,
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = Color(0xFFF3E8FF),
                    selectedLabelColor = Color(0xFF7E22CE),
                ),
            )
        }
        // Uses the same 6dp vertical gap as the horizontal gap between chips, so the grid spacing
        // is even.
        Spacer(Modifier.height(6.dp))
        // Fila 2: Transferencia + Mixto
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            FilterChip(
                selected = selectedMedio.value == "transferencia",
                onClick = remember { SelectTransferenciaHandler(selectedMedio) },
                label = CobroMedioChipSlots.transferenciaLabel,
                modifier = Modifier.weight(1f),
                leadingIcon = CobroMedioChipSlots.transferenciaIcon,
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = Color(0xFFEFF6FF),
                    selectedLabelColor = Color(0xFF1D4ED8),
                ),
            )
            FilterChip(
                selected = selectedMedio.value == "mixto",
                // Re-created when the debt changes, since the handler captures it
                onClick = remember(deudaActual) {
                    // Besides the selection, this handler receives the debt and both amount
                    // holders; no other chip's handler is given them.
                    SelectMixtoHandler(
                        deudaActual,
                        selectedMedio,
                        montoEfectivoStr,
                        montoDigitalStr,
                    )
                },
                label = CobroMedioChipSlots.mixtoLabel,
                modifier = Modifier.weight(1f),
                leadingIcon = CobroMedioChipSlots.mixtoIcon,
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = Color(0xFFFEF3C7),
                    selectedLabelColor = Color(0xFFB45309),
                ),
            )
        }
    }
}
