/*
 * Shows the dashboard tab icon in YhireTeal while that tab is selected and in one fixed color
 * otherwise.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.evbebex.vendedor.ui.theme.YhireTeal

@Composable
internal fun TabIcon(currentTab: MutableState<VendorNavTab>) {
    // Reading currentTab.value ties the tint to tab changes, and with a null contentDescription
    // the icon has no accessibility label.
    Icon(
        imageVector = Icons.Default.Dashboard,
        contentDescription = null,
        tint = if (currentTab.value == VendorNavTab.DASHBOARD) YhireTeal else androidx.compose.ui.graphics.Color(0xFF64748B)
    )
}
