package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.evbebex.vendedor.ui.theme.EmeraldSuccess
import com.evbebex.vendedor.ui.theme.IndigoPrimary
import com.evbebex.vendedor.ui.theme.RedDanger

/**
 * Chips de filtro en fila horizontal (totales, todos, con deuda, con GPS).
 */
@OptIn(ExperimentalMaterial3Api::class)
internal fun LazyListScope.miDiaFilterChipsRow(
    filtroActivo: MutableState<String>,
    totalHoy: MutableState<Int>
) {
    // The route chip comes first and also reads totalHoy, so a new count refreshes its label.
    item { TotalHoyItem(filtroActivo, totalHoy) }
    item {
        FilterChip(
            selected = filtroActivo.value == "todos",
            onClick = { filtroActivo.value = "todos" },
            label = { androidx.compose.material3.Text("Todos") },
            colors = FilterChipDefaults.filterChipColors(
                selectedContainerColor = IndigoPrimary,
                selectedLabelColor = Color.White
            )
        )
    }
    item {
        // Tapping a chip that is already selected writes the same key again, so a chip never
        // toggles off.
        FilterChip(
            selected = filtroActivo.value == "con_deuda",
            onClick = { filtroActivo.value = "con_deuda" },
            label = { androidx.compose.material3.Text("Con deuda") },
            colors = FilterChipDefaults.filterChipColors(
                selectedContainerColor = RedDanger,
                selectedLabelColor = Color.White
            )
        )
    }
    item {
        // Each chip takes its selected colour from the theme; only the container and label colours
        // are overridden.
        FilterChip(
            selected = filtroActivo.value == "con_gps",
            onClick = { filtroActivo.value = "con_gps" },
            label = { androidx.compose.material3.Text("Con GPS") },
            colors = FilterChipDefaults.filterChipColors(
                selectedContainerColor = EmeraldSuccess,
                selectedLabelColor = Color.White
            )
        )
    }
}

// The route chip: today's clients, with their count once a load has filled it.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TotalHoyItem(filtroActivo: MutableState<String>, totalHoy: MutableState<Int>) {
    // With totalHoy at 0 the label is just 'Ruta de hoy'; with 12 it reads 'Ruta de hoy (12)'; a
    // negative count also hides the number.
    FilterChip(
        selected = filtroActivo.value == "ruta_hoy",
        onClick = { filtroActivo.value = "ruta_hoy" },
        label = { androidx.compose.material3.Text(if (totalHoy.value > 0) "Ruta de hoy (${totalHoy.value})" else "Ruta de hoy") },
        colors = FilterChipDefaults.filterChipColors(
            selectedContainerColor = IndigoPrimary,
            selectedLabelColor = Color.White
        )
    )
}
