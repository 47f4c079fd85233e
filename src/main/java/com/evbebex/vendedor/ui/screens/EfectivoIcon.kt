/*
 * Draws the AttachMoney material icon at a fixed 15 dp, the same size as EfectivoIcon's sibling
 * icons in this package.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * A null content description makes the icon decorative, so accessibility services skip it.
 */
@Composable
internal fun EfectivoIcon() = Icon(Icons.Default.AttachMoney, null, Modifier.size(15.dp))
