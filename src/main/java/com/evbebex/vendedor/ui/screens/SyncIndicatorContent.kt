/*
 * Draws the small sync indicator as a callable composable: on each composition it reads a shared
 * Boolean state and shows either a white spinner or a white refresh icon. Because the flag is read
 * through MutableState.value during composition, Compose redraws this whenever any other holder of
 * the same state flips it, so no parameters or callbacks are needed.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Contenido del indicador de sincronización: progreso mientras sincroniza,
 * icono de actualizar en otro caso.
 */
internal class SyncIndicatorContent(
    private val isSyncingState: MutableState<Boolean>,
) {

    @Composable
    operator fun invoke() {
        // Reading the value here, inside composition, is what subscribes this composable to later
        // changes of the flag.
        val isSyncing = isSyncingState.value
        if (isSyncing) {
            CircularProgressIndicator(
                modifier    = Modifier.size(18.dp),
                color       = Color.White,
                strokeWidth = 2.dp,
            )
        } else {
            // "Actualizar" is the content description that accessibility services announce for the
            // icon.
            Icon(Icons.Default.Refresh, "Actualizar", tint = Color.White)
        }
    }
}
