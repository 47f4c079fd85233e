/*
 * Shows the sync button's icon, switching between a spinner and a refresh glyph according to a
 * shared syncing flag.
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun syncIcon(isSyncingState: MutableState<Boolean>) {
    // Reading the flag here makes the icon recompose whenever syncing starts or stops.
    if (isSyncingState.value) {
        // The spinner is sized to 18 dp and drawn white, so it can take the icon's place.
        CircularProgressIndicator(modifier = Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
    } else {
        // The "Actualizar" description lets accessibility services announce the refresh action.
        Icon(Icons.Default.Refresh, contentDescription = "Actualizar", tint = Color.White)
    }
}
