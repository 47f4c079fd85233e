/*
 * Fills a print button's row with either a progress state or the idle label. It switches on the
 * shared isPrinting flag, so the content recomposes when that flag changes between true and false.
 */
package com.evbebex.vendedor.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Print
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Declared on RowScope, so it can only be called inside a Row-scoped content lambda such as a
 * button's.
 */
@Composable
private fun RowScope.PrintButtonContent(
    isPrinting: androidx.compose.runtime.MutableState<Boolean>,
    printStatusMessage: androidx.compose.runtime.MutableState<String?>
) {
    if (isPrinting.value) {
        CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
        Spacer(Modifier.width(8.dp))
        // Shows the current status text, for example a message set while printing, or
        // "Imprimiendo..." when the message is null.
        Text(printStatusMessage.value ?: "Imprimiendo...", fontSize = 13.sp, fontWeight = FontWeight.Bold)
    } else {
        Icon(Icons.Default.Print, null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(8.dp))
        Text("IMPRIMIR TICKET (BLUETOOTH)", fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}
