/*
 * Builds the detail view of one quotation: a teal header with a back action, a scrolling list of
 * its line items, and a bottom bar of actions. The back action and the Convertir button work by
 * writing to MutableState holders that the caller also holds, so their effects show up wherever
 * those states are read. The line items are drawn by CotizacionDetalleLineas, which is given the
 * loading flag and item list states. Viewing and sharing the PDF are handed to action objects
 * built from the quotation and the Context.
 */
package com.evbebex.vendedor.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.evbebex.vendedor.data.model.CotizacionDetalleItemDto
import com.evbebex.vendedor.data.model.CotizacionDto
import com.evbebex.vendedor.ui.theme.YhireTeal

/**
 * Contenido de la tarjeta de detalle de cotización como clase con operator invoke.
 */
internal class CotizacionDetalle(
    private val cot: CotizacionDto,
    private val selectedCotizacion: MutableState<CotizacionDto?>,
    private val isLoadingDetalle: MutableState<Boolean>,
    private val detallesCotizacion: MutableState<List<CotizacionDetalleItemDto>>,
    private val context: Context,
    private val cotizacionToConvert: MutableState<CotizacionDto?>
) {
    /**
     * An extension on ColumnScope, so it runs inside a parent Column; the inner Column fills that
     * space and stacks the header, the list and the action bar from top to bottom.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Column(modifier = Modifier.fillMaxSize()) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = YhireTeal
            ) {
                // Going back only sets selectedCotizacion to null; detallesCotizacion and
                // isLoadingDetalle are not reset here and keep their current values.
                cotizacionHeader(cot = cot, onBack = { selectedCotizacion.value = null })
            }
            // Keyed on cot, so the list content object is rebuilt only when a different quotation
            // is shown. It receives the state holders rather than their current values, so it can
            // read newer values without being rebuilt.
            val detalleContent = remember(cot) {
                CotizacionDetalleLineas(
                    cot = cot,
                    isLoadingDetalle = isLoadingDetalle,
                    detallesCotizacion = detallesCotizacion
                )
            }
            // weight(1f) gives the list all the height left after the header and the action bar,
            // so the bar stays at the bottom while the lines scroll.
            LazyColumn(modifier = Modifier.weight(1f).padding(16.dp), content = detalleContent)
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = Color(0xFFF8FAFC)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The PDF actions are created again on every recomposition, unlike the convert
                    // action below, which is remembered.
                    OutlinedButton(
                        onClick = AbrirPdfAction(
                    cot = cot,
                    context = context
                ),
                        modifier = Modifier.weight(1f).height(44.dp),
                        shape = RoundedCornerShape(10.dp)
                    ) {
                        labelVerPdf()
                    }
                Button(
                    onClick = CompartirPdfAction(
                        cot = cot,
                        context = context
                    ),
                    modifier = Modifier.weight(1f).height(44.dp),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF16A34A)
                    )
                ) {
                    labelCompartir()
                }
                    // The convert button is added only when estado equals "vigente" ignoring case.
                    // A null estado or any other value leaves only the two PDF buttons, each with
                    // weight 1.
                    if ("vigente".equals(cot.estado, ignoreCase = true)) {
                        // Remembered per cot so the same click handler is reused across
                        // recompositions; it receives only cot and the two selection states.
                        val onMarcar = remember(cot) {
                            ConvertirCotizacionAction(
                                cot = cot,
                                selectedCotizacion = selectedCotizacion,
                                cotizacionToConvert = cotizacionToConvert
                            )
                        }
                        // With weights 1, 1 and 1.2, this button takes 1.2/3.2, or 37.5%, of the
                        // row width left after the two 8.dp gaps.
                        Button(
                            onClick = onMarcar,
                            modifier = Modifier.weight(1.2f).height(44.dp),
                            shape = RoundedCornerShape(10.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = YhireTeal
                            )
                        ) {
                            labelConvertir()
                        }
                    }
                }
            }
        }
    }
}
