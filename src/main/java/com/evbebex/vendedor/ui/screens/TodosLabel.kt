package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.data.model.ClienteDto

internal class TodosLabel(
    private val clientes: List<ClienteDto>
) {
    @Composable
    operator fun invoke() {
        // Shows the size of the whole clientes list, with no filtering applied here.
        Text("📋 Todos (${clientes.size})", fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}
