/*
 * Composable that shows a small teal spinner while isLoading is true and a teal refresh icon
 * otherwise, switching whenever the shared state changes.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.evbebex.vendedor.ui.theme.YhireTeal

private class RefreshIndicator(private val isLoading: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        // Reading isLoading.value here subscribes this composable, so it redraws when loading
        // starts or ends.
        if (isLoading.value) {
            // The spinner is 16 dp with a 2 dp stroke, slightly smaller than the 20 dp icon.
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = YhireTeal,
                strokeWidth = 2.dp
            )
        } else {
            // Only the icon carries a content description.
            Icon(
                Icons.Default.Refresh,
                contentDescription = "Refrescar",
                modifier = Modifier.size(20.dp),
                tint = YhireTeal
            )
        }
    }
}
