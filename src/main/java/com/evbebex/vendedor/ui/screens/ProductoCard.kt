/*
 * Draws one catalog product card that keeps two pieces of per-card state, the chosen presentation
 * and the quantity, both remembered per product id. The price is recomputed on every recomposition
 * from those two states through calcularPrecioEfectivo. The stepper changes the count through
 * decrementCount and incrementCount. AGREGAR passes sinStock, the onClick callback and both states
 * to addToCart. The stock light maps semaforoStock to one of three theme colors.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.data.model.PresentacionDto
import com.evbebex.vendedor.data.model.ProductoDto
import com.evbebex.vendedor.ui.theme.AmberWarning
import com.evbebex.vendedor.ui.theme.RedDanger
import com.evbebex.vendedor.ui.theme.YhireStockGreen

/**
 * Catalog card: stock light, presentation chips, quantity stepper and AGREGAR. onClick receives
 * the chosen presentation (null for a product without presentations) and the quantity.
 */
@Composable
internal fun ProductoCard(producto: ProductoDto, onClick: (PresentacionDto?, Int) -> Unit) {
    // Keyed on the product so a recycled list slot never keeps another product's choice.
    val selectedPresentacion = remember(producto.id) { mutableStateOf(producto.presentaciones.firstOrNull()) }
    // The quantity starts at 1 each time a different product id fills this slot.
    val count = remember(producto.id) { mutableStateOf(1) }
    // Either flag alone makes the product out of stock. agotado set, or stockDisponible at 0.0 or
    // -2.0, all count.
    val sinStock = producto.agotado || producto.stockDisponible <= 0.0
    // Any value other than "rojo" or "amarillo" shows green, including null or an unknown string.
    val semaforoColor = when (producto.semaforoStock) {
        "rojo" -> RedDanger
        "amarillo" -> AmberWarning
        else -> YhireStockGreen
    }
    // The price shown is the one the cart line will get: scale first, then presentation.
    val precio = producto.calcularPrecioEfectivo(count.value.toDouble(), selectedPresentacion.value)

    // A white card with 1.dp elevation, so cards stand apart on a tinted list background.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(producto.nombre, fontSize = 13.sp, fontWeight = FontWeight.Bold, maxLines = 2)
                    Text(producto.codigo, fontSize = 10.sp, color = Color.Gray)
                }
                SemaforoStockText(producto, semaforoColor)
            }
            // With no presentations the chip row is skipped, and selectedPresentacion stays null
            // because firstOrNull of an empty list is null.
            if (producto.presentaciones.isNotEmpty()) {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    presentacionesRowContent(producto, selectedPresentacion)
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // String.format with no locale uses the device default, so 12.5 shows as "S/
                // 12.50" or "S/ 12,50" depending on the device's decimal separator.
                Text(
                    "S/ ${String.format("%.2f", precio)}",
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.ExtraBold
                )
                // Any lower bound on the quantity is enforced inside decrementCount, not here.
                OutlinedButton(onClick = { decrementCount(count) }) { Text("-") }
                Text("${count.value}", modifier = Modifier.padding(horizontal = 8.dp), fontWeight = FontWeight.Bold)
                OutlinedButton(onClick = { incrementCount(count) }) { Text("+") }
                Spacer(Modifier.width(6.dp))
                // The button is never disabled. When sinStock is true it only turns gray and still
                // calls addToCart, which receives sinStock to decide what to do.
                Button(
                    onClick = { addToCart(sinStock, onClick, selectedPresentacion, count) },
                    colors = ButtonDefaults.buttonColors(containerColor = if (sinStock) Color.Gray else YhireStockGreen)
                ) { AddButtonContent(sinStock) }
            }
        }
    }
}
