/*
 * 12 sp field label that marks the rejection reason as optional.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object MotivoRechazoLabel {
    val content: @Composable () -> Unit = {
        Text("Motivo del rechazo (opcional)", fontSize = 12.sp)
    }
}
