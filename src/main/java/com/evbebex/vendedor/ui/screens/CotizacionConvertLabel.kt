/*
 * Picks the content of the Convertir confirmation button from one shared Boolean state: a small
 * white spinner while isConverting is true, and the confirmation text otherwise.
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

/**
 * Contenido del botón de confirmación Convertir (indicador de progreso o texto).
 */
internal class CotizacionConvertLabel(
    private val isConverting: MutableState<Boolean>
) {
    /**
     * Declared as a RowScope extension operator so a button's row content can call it; reading
     * isConverting.value here makes the label recompose whenever that state changes.
     */
    @Composable
    operator fun RowScope.invoke() {
        if (isConverting.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
        } else {
            Text("Sí, Convertir", color = Color.White, fontWeight = FontWeight.Bold)
        }
    }
}
