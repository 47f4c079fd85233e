/*
 * Draws a one-row banner for editing an existing pedido, with an edit icon, the pedido codigo, a
 * hint line and a Cancelar button. The four parameters are state holders owned by the caller. The
 * banner itself only reads editingPedidoCodigo, and hands all four holders to a
 * ClearPedidoEditorAction that serves as the button's click handler.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evbebex.vendedor.data.model.CartItem

@Composable
internal fun EditModeHeader(
    editingPedidoCodigo: MutableState<String?>,
    editingPedidoId: MutableState<Int?>,
    editingOfflineCode: MutableState<String?>,
    cartItems: MutableState<List<CartItem>>
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null contentDescription marks the icon as decorative, so accessibility services skip
        // it and the heading text carries the meaning.
        Icon(Icons.Default.Edit, contentDescription = null, modifier = Modifier.size(20.dp), tint = Color(0xFF1D4ED8))
        Spacer(Modifier.width(8.dp))
        // Weight 1f gives the text column all the width the icon and button leave, which pushes
        // Cancelar to the right edge.
        Column(Modifier.weight(1f)) {
            Text(
                "MODO EDICIÓN: ${editingPedidoCodigo.value}",
                color = Color(0xFF1E40AF), fontSize = 13.sp, fontWeight = FontWeight.Bold
            )
            Text(
                "Modifica los productos y confirma para actualizar este pedido.",
                color = Color(0xFF3B82F6), fontSize = 11.sp
            )
        }
        TextButton(
            onClick = remember {
                ClearPedidoEditorAction(
                    editingPedidoId, editingPedidoCodigo, editingOfflineCode, cartItems
                )
            },
            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 2.dp),
            content = { Text("Cancelar", color = Color(0xFF1D4ED8), fontSize = 12.sp, fontWeight = FontWeight.Bold) }
        )
    }
}
