package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.data.model.ClienteDto

/** The avatar of the POS client row: an amber "add" icon until a client is chosen, then its initial. */
@Composable
internal fun ClienteInicialCirculo(clienteSeleccionado: MutableState<ClienteDto?>) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        val c = clienteSeleccionado.value
        if (c == null) {
            Icon(Icons.Default.PersonAdd, contentDescription = null, tint = Color(0xFFD97706), modifier = Modifier.size(20.dp))
        } else {
            Text(c.nombre.take(1).uppercase(), color = Color(0xFF00897B), fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
    }
}
