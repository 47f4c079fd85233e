/*
 * Body text of the need-client alert at 13.5 sp, in its own color. It tells the seller to pick a
 * client before opening the catalog.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

internal object NeedClientAlertText {
    val content: @Composable () -> Unit = {
        Text("Antes de abrir el catálogo y agregar productos a la nota de venta, primero debes seleccionar al cliente.", color = Color(0xFF475569), fontSize = 13.5.sp)
    }
}
