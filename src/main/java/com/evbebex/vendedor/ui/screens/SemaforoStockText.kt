/*
 * Shows a product's available stock as a small, padded, extra-bold label tinted with the colour
 * the caller passes.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.data.model.ProductoDto

@Composable
internal fun SemaforoStockText(producto: ProductoDto, semaforoColor: Color) {
    Text(
        "Stock: ${producto.stockDisponible.toInt()}",
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        color = semaforoColor,
        fontSize = 10.sp,
        fontWeight = FontWeight.ExtraBold
    )
}
