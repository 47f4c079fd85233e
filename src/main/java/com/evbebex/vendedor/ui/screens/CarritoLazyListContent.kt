/*
 * Fills a LazyListScope with the cart screen: a header item built from the payment and credit
 * states, a bold "Productos" title, then one card per cart item. The item list is read from
 * itemsState when invoke runs. Each card's delete button writes a filtered copy back into that
 * same state, and the new value makes Compose rebuild the list without that row.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evbebex.vendedor.data.model.CartItem

internal class CarritoLazyListContent(
    private val condicionPagoState: MutableState<String>,
    private val diasCreditoState: MutableState<Int>,
    private val diasCreditoInputState: MutableState<String>,
    private val creditoDisponible: Double,
    private val excedeCredito: Boolean,
    private val itemsState: MutableState<List<CartItem>>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.item {
            // The three MutableState objects are passed on as they are, so any change
            // CarritoHeaderContent makes to them lands in the caller's state.
            CarritoHeaderContent(condicionPagoState, diasCreditoState, diasCreditoInputState, creditoDisponible, excedeCredito)
        }
        lazyListScope.item {
            Text("Productos", fontWeight = FontWeight.Bold)
        }
        // The list is read once per invoke, and every row and index below comes from it; for
        // example, [A, B, C] yields indexes 0, 1 and 2.
        val items = itemsState.value
        lazyListScope.itemsIndexed(items) { index, item ->
            Card(
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the name column the leftover width, so the subtotal and
                    // delete icon keep their natural size.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(item.producto.nombre, fontSize = 12.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                        // A null presentation falls back to the label "Unidad".
                        val presentacionNombre = item.presentacion?.nombre ?: "Unidad"
                        // Price 2.5 and quantity 3 render as "Unidad • S/ 2.50 x 3 unids";
                        // String.format uses the default locale, so the decimal separator can
                        // vary.
                        Text(
                            presentacionNombre + " \u2022 S/ " + String.format("%.2f", item.precioUnitario) + " x " + item.cantidad + " unids",
                            color = Color.Gray,
                            fontSize = 11.sp
                        )
                    }
                    // The subtotal is shown as stored on the item, not recomputed here.
                    Text(
                        "S/ " + String.format("%.2f", item.subtotal),
                        modifier = Modifier.padding(horizontal = 8.dp),
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                    // Removes the item at this position from the cart
                    val onRemove: () -> Unit = remember(index) {
                        { itemsState.value = itemsState.value.filterIndexed { position, _ -> position != index } }
                    }
                    // onRemove builds a new list, so removing index 1 from [A, B, C] leaves [A,
                    // C], and the assignment replaces the state value instead of changing the old
                    // list.
                    IconButton(onClick = onRemove, modifier = Modifier.size(28.dp)) {
                        Icon(Icons.Default.Delete, contentDescription = null)
                    }
                }
            }
        }
    }
}
