/*
 * Draws the content of the main order button inside its Row: a white spinner while an order is
 * being submitted, otherwise a bold white label.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Etiqueta del botón de acción principal del pedido (cargando / guardar / emitir). */
@Composable
internal fun RowScope.OrderButtonLabel(
    isSubmittingOrder: MutableState<Boolean>,
    editingPedidoCodigo: MutableState<String?>
) {
    // Both MutableState values are read here, so the content recomposes when submission starts or
    // ends, or when the editing code changes.
    if (isSubmittingOrder.value) {
        CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Color.White)
    } else {
        // A non-null editingPedidoCodigo gives the save-changes text, and null gives the
        // confirm-and-issue text.
        Text(
            text = if (editingPedidoCodigo.value != null) "GUARDAR CAMBIOS DEL PEDIDO" else "CONFIRMAR Y EMITIR",
            color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold
        )
    }
}
