/*
 * Label for the CUADRE navigation tab, bold only while that tab is selected. Reading currentTab
 * inside invoke makes it recompose whenever the tab changes.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class VentaPrincipalCuadreTabLabel(
    private val currentTab: MutableState<VendorNavTab>
) {
    @Composable
    operator fun invoke() {
        Text(text = "Mi Cuadre", fontSize = 11.sp, fontWeight = if (currentTab.value == VendorNavTab.CUADRE) FontWeight.Bold else FontWeight.Normal)
    }
}
