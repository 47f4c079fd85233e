/*
 * Draws the CallSplit icon at 15 dp with no content description, so it is treated as decorative.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CallSplit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Its size matches EfectivoIcon, TransferenciaIcon and YapeIcon.
 */
@Composable
internal fun MixtoIcon() = Icon(Icons.Default.CallSplit, null, Modifier.size(15.dp))
