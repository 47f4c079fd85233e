/*
 * Shows a presentation's name and its price after an S/ prefix, in bold when that presentation is
 * selected.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.data.model.PresentacionDto

@Composable
internal fun PresentacionLabel(pres: PresentacionDto, isSelected: Boolean) {
    Text(
        "${pres.nombre} (S/ ${"%.2f".format(pres.precio)})",
        fontSize = 10.sp,
        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
    )
}
