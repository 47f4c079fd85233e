/*
 * Draws the text label for the Preventa chip, in bold only while the shared status filter holds
 * exactly "pendiente".
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class PreventaChipLabel(private val filtroEstado: MutableState<String>) {
    @Composable
    fun Content() {
        // Reading filtroEstado.value here subscribes this composable, so the font weight updates
        // whenever the filter changes.
        Text("⏳ Preventa", fontSize = 11.sp, fontWeight = if (filtroEstado.value == "pendiente") FontWeight.Bold else FontWeight.Normal)
    }
}
