/*
 * Renders the dashboard tab's text label, bold while the shared tab state points at the dashboard.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

@Composable
private fun dashboardNavLabel(currentTabState: MutableState<VendorNavTab>) {
    // Reading the state value here makes the label recompose whenever the selected tab changes.
    Text("Dashboard / Mi Día", fontWeight = if (currentTabState.value == VendorNavTab.DASHBOARD) FontWeight.Bold else FontWeight.Medium)
}
