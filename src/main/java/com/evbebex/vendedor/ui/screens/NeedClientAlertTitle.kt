/*
 * Bold 17 sp title of the need-client alert, larger than the 13.5 sp body text below it.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object NeedClientAlertTitle {
    val content: @Composable () -> Unit = {
        Text("Selecciona el Cliente", color = Color(0xFF0F172A), fontSize = 17.sp, fontWeight = FontWeight.Bold)
    }
}
