/*
 * Shows a centered error panel inside a parent column, made of a red warning icon, the current
 * error message and a retry button. The panel only reads errorMessage. The retry button passes the
 * same coroutine scope, loading flag, error holder, API service, token and quotation list holder
 * on to ReloadCotizaciones. Whatever that reload writes into these shared holders is what the
 * calling screen recomposes with.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.model.CotizacionDto
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun ColumnScope.ErrorRetryContent(
    errorMessage: MutableState<String?>,
    coroutineScope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    apiService: ApiService,
    token: String,
    cotizaciones: MutableState<List<CotizacionDto>>,
) {
    Column(
        modifier             = Modifier.padding(20.dp),
        horizontalAlignment  = Alignment.CenterHorizontally,
    ) {
        Icon(Icons.Default.ErrorOutline, null,
            modifier = Modifier.size(44.dp), tint = Color(0xFFDC2626))
        Spacer(Modifier.height(8.dp))
        // The !! makes a non-null errorMessage a precondition: composing this panel while the
        // message is null throws a NullPointerException, so it should be shown only once an error
        // is set.
        Text(errorMessage.value!!, color = Color(0xFF991B1B), fontSize = 13.sp,
            textAlign = TextAlign.Center)
        Spacer(Modifier.height(14.dp))
        // Each click starts a new reload. The arguments follow ReloadCotizaciones' own order,
        // where isLoading comes before errorMessage, unlike this function's parameter list.
        Button(onClick = {
            ReloadCotizaciones(coroutineScope, isLoading, errorMessage,
                apiService, token, cotizaciones)
        }, colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFDC2626))) {
            Text("Reintentar")
        }
    }
}
