/*
 * Shows the Clients tab label with the current client count, in bold only while that tab is
 * selected.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

import com.evbebex.vendedor.data.model.ClienteDto

@Composable
internal fun ClientesTabTitle(
    clientes: MutableState<List<ClienteDto>>,
    currentTab: MutableState<VendorNavTab>
) {
    // Reading both states here recomposes the label when either changes, so 12 clients gives
    // "Clientes y Rutas (12)".
    Text(
        text = "Clientes y Rutas (${clientes.value.size})",
        fontWeight = if (currentTab.value == VendorNavTab.CLIENTES) FontWeight.Bold else FontWeight.Medium
    )
}
