/*
 * Renders the confirm button's body as a callable composable that reads the shared loading flag
 * each time it composes. Whoever flips isLoading swaps spinner and label without building a new
 * object. The RowScope argument is never read.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Cuerpo del botón Confirmar y Enviar pedido en el footer del carrito.
// Muestra un CircularProgressIndicator si isLoading; de lo contrario, ícono + texto.
class CarritoConfirmButtonContent(
    private val isLoading: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") button: RowScope) {
        // Reading isLoading.value during composition subscribes this content to it, so any change
        // recomposes it.
        if (isLoading.value) {
            CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
        } else {
            // The icon has no content description because the text beside it already names the
            // action. The spacer puts an 8dp gap between them.
            Icon(Icons.Default.Send, null, modifier = Modifier.size(16.dp)); Spacer(Modifier.width(8.dp))
            Text("CONFIRMAR Y ENVIAR PEDIDO", fontSize = 13.sp, fontWeight = FontWeight.Bold)
        }
    }
}
