/*
 * Composable label showing how many entries pedidosOffline holds, e.g. "Offline (3)" for three;
 * reading value here makes it recompose when the list is replaced.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.evbebex.vendedor.data.model.PedidoResumenDto

internal class OfflineCountLabel(private val pedidosOffline: MutableState<List<PedidoResumenDto>>) {
    @Composable
    operator fun invoke() = Text("Offline (${pedidosOffline.value.size})", fontSize = 12.sp, fontWeight = FontWeight.Bold)
}
