/*
 * Renders the inside of the dialog's confirm button: a small white spinner while a submission is
 * in progress, otherwise a check icon and a label chosen by the selected payment medium. Both
 * values come from shared MutableState holders that the confirm action also writes, so the button
 * content changes while a request runs.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class CobroMixtoDialogButtonLabel(
    private val isSubmitting: MutableState<Boolean>,
    private val selectedMedio: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // While submitting, only the spinner is drawn, so the label text disappears for the whole
        // request.
        if (cobroMixtoDialogIsSubmitting(isSubmitting)) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
        } else {
            Icon(Icons.Default.Check, contentDescription = null, tint = Color.White)
            Spacer(modifier = Modifier.width(8.dp))
            // Only the exact value "mixto" gives the mixed-payment label; every other medium gets
            // the label that promises a receipt.
            Text(
                text = if (cobroMixtoDialogSelectedMedio(selectedMedio) == "mixto") "CONFIRMAR COBRO MIXTO" else "CONFIRMAR COBRO Y EMITIR RECIBO",
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.ExtraBold
            )
        }
    }
}
