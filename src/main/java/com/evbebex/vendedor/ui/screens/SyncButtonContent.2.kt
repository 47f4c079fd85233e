package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Sync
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

// Content of the sync button: a spinner while syncing, otherwise the icon and label.
internal class SyncButtonContent(private val isSyncing: MutableState<Boolean>) : @Composable RowScope.() -> Unit {
    @Composable
    override fun invoke(receiver: RowScope) {
        // Reading isSyncing.value here makes this content recompose whenever the sync flag
        // changes, swapping between the spinner and the label.
        if (isSyncing.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(14.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
        } else {
            // The icon has no contentDescription because the "Sincronizar" text next to it already
            // names the action.
            Icon(Icons.Default.Sync, contentDescription = null, modifier = Modifier.size(13.dp), tint = Color.White)
            Spacer(modifier = Modifier.width(4.dp))
            Text("Sincronizar", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        }
    }
}
