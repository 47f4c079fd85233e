/*
 * Fills a lazy list with the payment dialog's rows: sale info, medium chips, the amount inputs
 * that fit the selected medium, and an optional error line. It is invoked with a LazyListScope and
 * reads selectedMedio and errorValidacion while it runs, so the set of items follows those states
 * each time the content is rebuilt. deudaActual and totalMixto are plain values fixed when the
 * object is built.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.data.model.VentaPendienteDto
import com.evbebex.vendedor.ui.theme.RedDanger

internal class CobroMixtoDialogLazyContent(
    private val selectedVenta: MutableState<VentaPendienteDto?>,
    private val deudaActual: Double,
    private val selectedMedio: MutableState<String>,
    private val montoEfectivoStr: MutableState<String>,
    private val montoDigitalStr: MutableState<String>,
    private val montoSoloStr: MutableState<String>,
    private val referenciaStr: MutableState<String>,
    private val medioDigitalMixto: MutableState<String>,
    private val referenciaDigitalStr: MutableState<String>,
    private val totalMixto: Double,
    private val errorValidacion: MutableState<String?>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        with(scope) {
            item {
                CobroMixtoDialogVentaInfo(selectedVenta, deudaActual)
            }

            // MEDIOS DE COBRO CHIPS
            item {
                // MedioChipsItem is constructed and then invoked with this item's scope. Besides
                // the medium, it gets deudaActual and both mixed-amount states.
                MedioChipsItem(selectedMedio, deudaActual, montoEfectivoStr, montoDigitalStr)(this)
            }

            // MONTO BY MEDIO
            if (cobroMixtoDialogSelectedMedio(selectedMedio) != "mixto") {
                // Every medium other than "mixto" uses the single amount field backed by
                // montoSoloStr.
                item {
                    MontoSoloFieldItem(montoSoloStr)(this)
                }

                // The reference field appears for every single medium except "efectivo". Selecting
                // "efectivo" shows only the amount field.
                if (cobroMixtoDialogSelectedMedio(selectedMedio) != "efectivo") {
                    item {
                        CobroMixtoDialogReferencia(referenciaStr)
                    }
                }
            } else {
                item {
                    // For a mixed payment, one item holds both amount fields, the digital medium
                    // and its reference, and shows the totalMixto computed by the caller.
                    CobroMixtoDialogMixto(
                        montoEfectivoStr,
                        montoDigitalStr,
                        medioDigitalMixto,
                        referenciaDigitalStr,
                        totalMixto
                    )
                }
            }

            // The error row exists only while a message is set, and it disappears when the confirm
            // action clears the message.
            if (cobroMixtoDialogErrorValidacion(errorValidacion) != null) {
                item {
                    // The state is read again inside the item lambda. The fallback to an empty
                    // string only covers the case where it has been cleared by then.
                    Text(
                        text = cobroMixtoDialogErrorValidacion(errorValidacion) ?: "",
                        color = RedDanger,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
