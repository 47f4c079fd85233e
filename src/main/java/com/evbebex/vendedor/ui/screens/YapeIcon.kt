/*
 * Draws the Smartphone icon at 15 dp with no content description, so accessibility services skip
 * it.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Smartphone
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Its size matches the other 15 dp icons in this package.
 */
@Composable
internal fun YapeIcon() = Icon(Icons.Default.Smartphone, null, Modifier.size(15.dp))
