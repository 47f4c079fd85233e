/*
 * Validates the payment dialog's inputs, builds a CobroRequest and sends it with
 * apiService.registrarCobro on the given coroutine scope. It is called as a plain function. It
 * first clears the shared error, then builds either a mixed request (cash plus digital) or a
 * single-medium request, depending on the selected medium. A failed check writes a message to
 * errorValidacion and returns before any network call. During the request isSubmitting is true.
 * Success passes a receipt string to onSuccess, and failure writes a message back to
 * errorValidacion.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.model.ClienteDeudorDto
import com.evbebex.vendedor.data.model.CobroRequest
import com.evbebex.vendedor.data.model.VentaPendienteDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CobroMixtoDialogConfirm(
    private val cliente: ClienteDeudorDto,
    private val coroutineScope: CoroutineScope,
    private val errorValidacion: MutableState<String?>,
    private val selectedVenta: MutableState<VentaPendienteDto?>,
    private val selectedMedio: MutableState<String>,
    private val montoEfectivoStr: MutableState<String>,
    private val montoDigitalStr: MutableState<String>,
    private val medioDigitalMixto: MutableState<String>,
    private val referenciaDigitalStr: MutableState<String>,
    private val montoSoloStr: MutableState<String>,
    private val referenciaStr: MutableState<String>,
    private val isSubmitting: MutableState<Boolean>,
    private val apiService: ApiService,
    private val token: String,
    private val onSuccess: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        // Clearing first means an error from an earlier attempt does not stay visible once this
        // attempt passes validation.
        cobroMixtoDialogSetErrorValidacion(errorValidacion, null)
        
        // With no sale selected, the request is sent with ventaId 0.
        val ventaId = cobroMixtoDialogSelectedVenta(selectedVenta)?.id ?: 0
        
        // VALIDACIONES
        val body = if (cobroMixtoDialogSelectedMedio(selectedMedio) == "mixto") {
            val mEfStr = cobroMixtoDialogMontoEfectivoStr(montoEfectivoStr)
            val mDigStr = cobroMixtoDialogMontoDigitalStr(montoDigitalStr)
            
            // Text that does not parse as a Double becomes 0.0, so it then fails the
            // positive-amount check below.
            val mEf = mEfStr.toDoubleOrNull() ?: 0.0
            val mDig = mDigStr.toDoubleOrNull() ?: 0.0
            
            // Both parts must be positive. For example, 300 cash plus 200 digital sends monto
            // 500.
            if (mEf <= 0 || mDig <= 0) {
                cobroMixtoDialogSetErrorValidacion(
                    errorValidacion,
                    "En cobro mixto, ambos montos (efectivo y digital) deben ser mayores a 0."
                )
                return
            }
            // referenciaDigital is trimmed, and a blank result is sent as null rather than as
            // whitespace.
            CobroRequest(
                clienteId = cliente.id,
                ventaId = ventaId,
                monto = mEf + mDig,
                medioPago = "mixto",
                montoEfectivo = mEf,
                montoDigital = mDig,
                medioDigital = cobroMixtoDialogMedioDigitalMixto(medioDigitalMixto),
                referenciaDigital = cobroMixtoDialogReferenciaDigitalStr(referenciaDigitalStr).trim().takeIf { s -> s.isNotBlank() }
            )
        } else {
            val mStr = cobroMixtoDialogMontoSoloStr(montoSoloStr)
            // An unparseable amount becomes 0.0, so it is rejected by the check below.
            val montoNum = mStr.toDoubleOrNull() ?: 0.0
            if (montoNum <= 0) {
                cobroMixtoDialogSetErrorValidacion(
                    errorValidacion,
                    "El monto a cobrar debe ser mayor a cero."
                )
                return
            }
            // medioPago carries the selected medium unchanged. The reference is trimmed, and a
            // blank result becomes null.
            CobroRequest(
                clienteId = cliente.id,
                ventaId = ventaId,
                monto = montoNum,
                medioPago = cobroMixtoDialogSelectedMedio(selectedMedio),
                referencia = cobroMixtoDialogReferenciaStr(referenciaStr).trim().takeIf { s -> s.isNotBlank() }
            )
        }

        // This is set before the launch so the button shows its spinner at once and not only after
        // the coroutine starts.
        cobroMixtoDialogSetIsSubmitting(isSubmitting, true)
        coroutineScope.launch {
            try {
                val response = apiService.registrarCobro(body, token)
                // Both a successful HTTP status and success == true in the body are required. A
                // successful status with a missing body or success false goes to the error branch.
                if (response.isSuccessful && response.body()?.success == true) {
                    // If the server reports success without a receipt, a local value is built from
                    // "REC-" and the current epoch milliseconds.
                    val recibo = response.body()?.recibo ?: ("REC-" + System.currentTimeMillis())
                    onSuccess(recibo)
                } else {
                    cobroMixtoDialogSetErrorValidacion(
                        errorValidacion,
                        response.body()?.message ?: "Error al registrar cobro."
                    )
                }
            } catch (e: Exception) {
                // Exceptions thrown by the call, such as connection failures, surface as a network
                // error using the exception's localized message.
                cobroMixtoDialogSetErrorValidacion(errorValidacion, "Error de red: ${e.localizedMessage}")
            } finally {
                // Running this in finally resets the flag after success, server error and
                // exception alike, so the button leaves its spinner state.
                cobroMixtoDialogSetIsSubmitting(isSubmitting, false)
            }
        }
    }
}
