/*
 * Shows the trailing actions of a search field in a row: a clear button that appears only while
 * the query has text, and a camera button that opens the barcode dialog. Both buttons write into
 * the MutableState objects passed in, so the caller that owns them sees the change and recomposes.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment

// Acciones al final del campo de búsqueda: borrar la consulta y abrir el lector de códigos
internal class CatalogoSearchActions(
    val searchQuery: MutableState<String>,
    val showBarcodeDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // These delegates read and write the .value of the caller's states.
        var query by searchQuery
        var showBarcodeDialog by this.showBarcodeDialog
        
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A query of only spaces counts as blank, so it gets no clear button.
            if (query.isNotBlank()) {
                IconButton(onClick = { query = "" }) {
                    Text("✕")
                }
            }
            IconButton(onClick = { showBarcodeDialog = true }) {
                Text("📷")
            }
        }
    }
}
