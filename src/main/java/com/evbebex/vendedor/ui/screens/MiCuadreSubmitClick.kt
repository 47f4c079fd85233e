/*
 * Works as a click handler (it is a () -> Unit) that sends pending collections through
 * ApiService.guardarAvance and, on success, reloads the summary with cargarCuadre. Results are
 * reported through the shared MutableState holders and through Toasts. The pending-count check
 * reads the response captured at construction, not cuadreData.
 */
package com.evbebex.vendedor.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.model.MiCuadreResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Sends the current collection progress to the treasury and reloads the summary on success.
 */
internal class MiCuadreSubmitClick(
    private val data: MiCuadreResponse,
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val isSubmittingAvance: MutableState<Boolean>,
    private val apiService: ApiService,
    private val token: String,
    private val avanceSuccessMessage: MutableState<String?>,
    private val isLoading: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val cuadreData: MutableState<MiCuadreResponse>
) : () -> Unit {
    override fun invoke() {
        // With zero collections it shows a Toast and returns, so no request is made and the
        // submitting flag is never raised.
        if (data.totalCobranzas == 0) {
            Toast.makeText(context, "No tienes cobros nuevos pendientes por transmitir.", Toast.LENGTH_SHORT).show()
            return
        }
        isSubmittingAvance.value = true
        coroutineScope.launch {
            try {
                val response = apiService.guardarAvance(token)
                val body = response.body()
                // All three conditions must hold, so a 200 response whose body has success=false
                // still goes to the error branch.
                if (response.isSuccessful && body != null && body.success) {
                    // Locale.US gives a dot and two decimals, so a total of 125.5 shows as "S/
                    // 125.50".
                    avanceSuccessMessage.value = "¡Avance transmitido con éxito a Tesorería! Total: S/ " + String.format(Locale.US, "%.2f", body.total)
                    cargarCuadre(coroutineScope, isLoading, errorMessage, apiService, token, cuadreData)
                } else {
                    // Uses a generic message when there is no parsed body or its message is null.
                    Toast.makeText(context, body?.message ?: "Error al guardar avance.", Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                Toast.makeText(context, "Error de red: " + e.localizedMessage, Toast.LENGTH_LONG).show()
            } finally {
                // The finally block runs after success, error and exception alike, so the spinner
                // is cleared whatever the outcome.
                isSubmittingAvance.value = false
            }
        }
    }
}
