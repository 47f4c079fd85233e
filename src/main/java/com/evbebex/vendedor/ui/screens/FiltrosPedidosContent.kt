package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * FilterChip is experimental in Material 3, hence the opt-in. The ColumnScope receiver means this
 * can only be called from inside a Column's content.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ColumnScope.FiltrosPedidos(
    filtroEstado: MutableState<String>,
    filtroFecha: MutableState<String>
) {
    // Each Row gets its own rememberScrollState, so the two rows scroll independently and keep
    // their offsets across recompositions.
    Column(modifier = Modifier.padding(8.dp)) {

        // ── Fila 1: Estado ─────────────────────────────────────────────
        Row(
            modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Estado:", fontSize = 11.sp, fontWeight = FontWeight.Bold, color = Color(0xFF475569))
            FilterChip(
                selected = filtroEstado.value == "todos",
                onClick  = { filtroEstado.value = "todos" },
                label    = { Text("Todos", fontSize = 11.sp) })
            FilterChip(
                selected = filtroEstado.value == "pendiente",
                onClick  = { filtroEstado.value = "pendiente" },
                label    = { Text("⏳ Pend.", fontSize = 11.sp) },
                colors   = FilterChipDefaults.filterChipColors(selectedContainerColor = Color(0xFFFEF3C7), selectedLabelColor = Color(0xFF92400E)))
            FilterChip(
                selected = filtroEstado.value == "aprobado",
                onClick  = { filtroEstado.value = "aprobado" },
                label    = { Text("✅ Aprob.", fontSize = 11.sp) },
                colors   = FilterChipDefaults.filterChipColors(selectedContainerColor = Color(0xFFD1FAE5), selectedLabelColor = Color(0xFF065F46)))
            FilterChip(
                selected = filtroEstado.value == "rechazado",
                onClick  = { filtroEstado.value = "rechazado" },
                label    = { Text("❌ Rech.", fontSize = 11.sp) },
                colors   = FilterChipDefaults.filterChipColors(selectedContainerColor = Color(0xFFFEE2E2), selectedLabelColor = Color(0xFF991B1B)))
        }

        // ── Fila 2: Fecha ──────────────────────────────────────────────
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 4.dp).horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Fecha:", fontSize = 11.sp, fontWeight = FontWeight.Bold, color = Color(0xFF475569))
            FilterChip(
                selected = filtroFecha.value == "todos",
                onClick  = { filtroFecha.value = "todos" },
                label    = { Text("Todos", fontSize = 11.sp) })
            FilterChip(
                selected = filtroFecha.value == "hoy",
                onClick  = { filtroFecha.value = "hoy" },
                label    = { Text("📌 Hoy", fontSize = 11.sp) })
            FilterChip(
                selected = filtroFecha.value == "semana",
                onClick  = { filtroFecha.value = "semana" },
                label    = { Text("7 días", fontSize = 11.sp) })
        }
    }
}
