/*
 * Builds the contents of a LazyColumn for one quotation's detail. It always adds a header item,
 * then exactly one of three outcomes: a loading placeholder, an empty placeholder, or one row per
 * line followed by the totals. It reads two MutableStates while building, so calling it from
 * composition rebuilds the list whenever the loading flag or the lines change.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evbebex.vendedor.data.model.CotizacionDetalleItemDto
import com.evbebex.vendedor.data.model.CotizacionDto

import java.util.Locale

/**
 * Invoked with the LazyListScope of a LazyColumn and holds the quotation plus the two states it
 * reads.
 */
class CotizacionDetalleLineas(
    private val cot: CotizacionDto,
    private val isLoadingDetalle: MutableState<Boolean>,
    private val detallesCotizacion: MutableState<List<CotizacionDetalleItemDto>>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
            CotizacionDetalleCabecera(
                cot = cot
            )
        }
        // Loading is checked before emptiness, so an empty list during a fetch shows
        // DetalleCargando rather than DetalleVacio.
        if (isLoadingDetalle.value) {
            lazyColumn.item {
                DetalleCargando()
            }
        } else if (detallesCotizacion.value.isEmpty()) {
            lazyColumn.item {
                DetalleVacio()
            }
        } else {
            // The state is read once into a local, so every row comes from the same list instance.
            val detalles = detallesCotizacion.value
            // One bordered row per quotation line: product, quantity x unit price, subtotal
            lazyColumn.items(detalles) { detalle ->
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp)
                        .background(Color(4294638330L), RoundedCornerShape(8.dp))
                        .border(1.dp, Color(4293060848L), RoundedCornerShape(8.dp)).padding(10.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the name column all the width left over, which keeps the
                    // subtotal text pinned to the right edge.
                    Column(
                        modifier = Modifier.weight(1f)
                    ) {
                        Text(
                            text = detalle.productoNombre,
                            color = Color(4279179050L),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        // A missing presentation falls back to UND, and Locale.US forces a dot
                        // decimal separator; for example, quantity 3, no presentation and price
                        // 4.5 render as "3 UND x S/ 4.50".
                        Text(
                            text = "${detalle.cantidadPresentacion.toInt()} ${detalle.presentacionNombre ?: "UND"} x S/ ${
                                "%.2f".format(
                                    Locale.US,
                                    detalle.precioUnitario
                                )
                            }",
                            color = Color(4284773515L),
                            fontSize = 11.sp
                        )
                    }
                    // The subtotal is shown as the DTO provides it and is not recomputed from
                    // quantity and price.
                    Text(
                        text = "S/ ${"%.2f".format(Locale.US, detalle.subtotal)}",
                        color = Color(4279179050L),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            // Totals appear only in the non-empty branch, so the loading and empty states show no
            // totals.
            lazyColumn.item {
                CotizacionTotales(
                    cot = cot
                )
            }
        }
    }
}
