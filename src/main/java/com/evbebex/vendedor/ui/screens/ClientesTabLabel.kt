/*
 * Draws the "Clientes" navigation tab label at 11sp, bold only while the shared current tab is
 * CLIENTES; reading that state during composition redraws it whenever the tab changes.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class ClientesTabLabel(private val currentTab: MutableState<VendorNavTab>) {
    @Composable
    operator fun invoke() {
        Text(
            "Clientes",
            fontSize = 11.sp,
            fontWeight = if (currentTab.value == VendorNavTab.CLIENTES) FontWeight.Bold else FontWeight.Normal
        )
    }

}
