/*
 * Draws the AccountBalance icon at 15 dp with no content description, so it is treated as
 * decorative.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Uses the same 15 dp size as the other small icons here.
 */
@Composable
internal fun TransferenciaIcon() = Icon(Icons.Default.AccountBalance, null, Modifier.size(15.dp))
