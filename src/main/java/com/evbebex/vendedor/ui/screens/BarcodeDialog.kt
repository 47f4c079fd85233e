/*
 * Shows a modal dialog for entering a barcode by hand or switching to the camera scanner. The
 * dialog owns no state: it writes the typed text into barcodeInput and reads isSearchingBarcode.
 * Searching, closing and the camera are all decided by the three callbacks.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction

/**
 * The barcode dialog of Venta and Catálogo: a typed code looked up by onBuscar (BarcodeScanAction),
 * or the camera scanner opened by onCamara.
 */
@Composable
internal fun BarcodeDialog(
    barcodeInput: MutableState<String>,
    isSearchingBarcode: MutableState<Boolean>,
    onBuscar: () -> Unit,
    onDismiss: () -> Unit,
    onCamara: () -> Unit
) {
    // Tapping outside, pressing back and the Cancelar button all end in the same onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Código de barras") },
        text = {
            Column {
                // Both the keyboard's Search key and the confirm button call onBuscar, which reads
                // barcodeInput itself. The field does no trimming or empty check.
                OutlinedTextField(
                    value = barcodeInput.value,
                    onValueChange = { barcodeInput.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Código") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { onBuscar() })
                )
                // The dialog stays open unless onCamara closes it.
                TextButton(onClick = onCamara) { Text("📷 Escanear con cámara") }
            }
        },
        confirmButton = {
            Button(onClick = onBuscar, enabled = !isSearchingBarcode.value) { BarcodeButtonContent(this, isSearchingBarcode) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancelar") } }
    )
}
