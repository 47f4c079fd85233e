/*
 * Large 44 dp person-add icon for the alert that asks for a client first. Its null content
 * description leaves the alert's title and body text to explain it.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object NeedClientAlertIcon {
    val content: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.PersonAdd, contentDescription = null, modifier = Modifier.size(44.dp), tint = Color(0xFFD97706))
    }
}
