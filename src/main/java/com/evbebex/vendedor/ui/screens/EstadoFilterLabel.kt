/*
 * Builds the text of one estado filter chip, adding a live count of matching quotations and making
 * the selected chip bold.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.data.model.CotizacionDto

@Composable
internal fun EstadoFilterLabel(
    estadoOption: String,
    isSelected: Boolean,
    cotizaciones: MutableState<List<CotizacionDto>>,
) {
    Text(
        text = when (estadoOption) {
            "TODOS"       -> "Todos (${cotizaciones.value.size})"
            "VIGENTES"    -> "Vigentes (${cotizaciones.value.count { c -> c.estado.equals("vigente", true) }})"
            "CONVERTIDAS" -> "Convertidas (${cotizaciones.value.count { c -> c.estado.equals("convertida", true) }})"
            else          -> estadoOption
        },
        fontSize   = 11.sp,
        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
    )
}
