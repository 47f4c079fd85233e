/*
 * Renders the label inside the barcode search button. It shows a small white spinner while the
 * search flag is set and the text prompt otherwise.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun BarcodeButtonContent(scope: RowScope, isSearchingBarcode: MutableState<Boolean>) {
    // The state is read during composition, so toggling the flag recomposes this content and swaps
    // the spinner for the text or back.
    if (isSearchingBarcodeValue(isSearchingBarcode)) {
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp),
            color = Color.White,
            strokeWidth = 2.dp
        )
    } else {
        Text("Buscar y Agregar")
    }
}

private fun isSearchingBarcodeValue(isSearchingBarcode: MutableState<Boolean>): Boolean =
    isSearchingBarcode.value
