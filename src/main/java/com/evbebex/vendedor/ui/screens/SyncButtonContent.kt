/*
 * Two composables draw the inside of a sync button from shared MutableState holders and choose
 * what to show on each recomposition. SyncButtonContent checks three cases in order: sync running,
 * offline orders pending, idle. SincronizarButtonContent tells only running from idle and adds a
 * text label. Both read the states' values during composition, so a change written to those
 * holders elsewhere redraws the button.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width

// Shows a spinner while syncing, a badge with pending offline orders, or a plain refresh icon.
@Composable
fun SyncButtonContent(
    isSyncing: MutableState<Boolean>,
    pendingOfflineOrdersCount: MutableState<Int>
) {
    // isSyncing is checked first, so the spinner replaces the pending badge even when orders are
    // waiting.
    if (isSyncing.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp),
            color = Color.White,
            strokeWidth = 2.dp
        )
    } else if (pendingOfflineOrdersCount.value > 0) {
        // Only counts above zero show the badge. A count of zero, or a negative count, falls
        // through to the plain refresh icon.
        BadgedBox(
            badge = {
                Badge(containerColor = Color(0xFFF59E0B)) {
                    Text(
                        text = pendingOfflineOrdersCount.value.toString(),
                        color = Color.White,
                        fontSize = 9.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        ) {
            // The count is repeated in the content description, so screen readers announce how
            // many orders are pending.
            Icon(
                imageVector = Icons.Default.Sync,
                contentDescription = "Sincronizar (${pendingOfflineOrdersCount.value} pendientes)",
                modifier = Modifier.size(22.dp),
                tint = Color.White
            )
        }
    } else {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = "Actualizar",
            modifier = Modifier.size(22.dp),
            tint = Color.White
        )
    }
}

// Content of the sync button: a spinner while syncing, otherwise the icon and label.
internal class SincronizarButtonContent(private val isSyncing: MutableState<Boolean>) {
    /**
     * The RowScope arrives as a plain parameter rather than as a receiver, so a caller inside a
     * Row content block has to pass this explicitly.
     */
    @Composable
    operator fun invoke(receiver: RowScope) {
        if (isSyncing.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(14.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
        } else {
            // The content description is null because the Sincronizar text beside the icon already
            // names the action.
            Icon(Icons.Default.Sync, contentDescription = null, modifier = Modifier.size(13.dp), tint = Color.White)
            // A 4 dp gap separates the 13 dp icon from the label.
            Spacer(modifier = Modifier.width(4.dp))
            Text("Sincronizar", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        }
    }
}
