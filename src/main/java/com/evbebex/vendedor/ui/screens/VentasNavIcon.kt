package com.evbebex.vendedor.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.evbebex.vendedor.ui.theme.YhireTeal

/**
 * Draws the ventas navigation icon, tinted to show whether ventas is the current tab.
 */
@Composable
private fun ventasNavIcon(currentTabState: MutableState<VendorNavTab>) {
    // Only the active VENTAS tab gets YhireTeal, and every other tab gets the fixed color literal.
    // The null description marks the icon as decorative for accessibility.
    Icon(Icons.Default.ReceiptLong, contentDescription = null, tint = if (currentTabState.value == VendorNavTab.VENTAS) YhireTeal else Color(0xFF64748B))
}
