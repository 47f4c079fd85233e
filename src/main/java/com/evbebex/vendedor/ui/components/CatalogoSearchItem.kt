/*
 * Draws one search-result row as a card, reading the product at the given index from a fixed list.
 * It formats the stock from the first presentation and works out an out-of-stock flag. The card is
 * styled from that flag, and the row body goes to CatalogoSearchItemContent along with the shared
 * preview state and the selection callback.
 */
package com.evbebex.vendedor.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp

import com.evbebex.vendedor.data.model.ProductoDto

import kotlin.collections.firstOrNull

internal class CatalogoSearchItem(
    private val items: List<ProductoDto>,
    private val allowZeroStock: Boolean,
    private val previewProduct: androidx.compose.runtime.MutableState<ProductoDto?>,
    private val onProductSelected: (ProductoDto) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if index is outside items, so the caller must take its row count from this same
        // list.
        val producto = items[index]
        // Null when the product has no presentations, and formatoStock is given that null as it
        // is.
        val presentacionPrincipal = producto.obtenerPresentaciones().firstOrNull()
        val stockFormateado = producto.formatoStock(presentacionPrincipal)
        // Near-zero stock counts as out of stock
        val sinStock = producto.stockDisponible <= 0.0001

        // The fill and border colours both depend on sinStock; for example, a stock of 0.00005
        // picks the out-of-stock pair.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = if (sinStock) Color(0xFFF1F5F9) else Color(0xFFF8FAFC),
            ),
            border = CardDefaults.outlinedCardBorder(enabled = false).copy(
                width = 1.dp,
                brush = SolidColor(if (sinStock) Color(0xFFE2E8F0) else Color(0xFFCBD5E1)),
            ),
        ) {
            // allowZeroStock is only passed through here, because this class never reads it.
            CatalogoSearchItemContent(
                sinStock = sinStock,
                allowZeroStock = allowZeroStock,
                producto = producto,
                previewProduct = previewProduct,
                stockFormateado = stockFormateado,
                onProductSelected = onProductSelected,
            )
        }
    }
}
