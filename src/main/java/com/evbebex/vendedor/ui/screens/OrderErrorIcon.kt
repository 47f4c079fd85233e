/*
 * 48 dp error icon for the stock/validation alert, with the same tint value as the OrderErrorTitle
 * text. It has no content description because the title names the problem.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object OrderErrorIcon {
    val content: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.ErrorOutline, contentDescription = null, modifier = Modifier.size(48.dp), tint = Color(0xFFDC2626))
    }
}
