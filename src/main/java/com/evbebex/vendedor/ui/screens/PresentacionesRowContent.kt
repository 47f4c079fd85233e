/*
 * Adds one lazy-list item per product presentation, each a filter chip tied to a shared selection
 * state. Tapping a chip stores its presentation in that state, and the chips recompose to reflect
 * the new selection.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

import com.evbebex.vendedor.data.model.PresentacionDto
import com.evbebex.vendedor.data.model.ProductoDto

// One filter chip per presentation; the selected one is highlighted with the primary color.
internal fun LazyListScope.presentacionesRowContent(
    producto: ProductoDto,
    selectedPresentacion: MutableState<PresentacionDto?>
) {
    // Selection is compared by id rather than by object, so a stored copy with the same id still
    // highlights its chip. While the state is null, no chip is selected.
    items(producto.presentaciones) { presentacion ->
        val isSelected = selectedPresentacion.value?.id == presentacion.id
        // Selected chips show white bold text on the theme's primary color.
        FilterChip(
            selected = isSelected,
            onClick = { selectedPresentacion.value = presentacion },
            label = {
                Text(
                    text = presentacion.nombre,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                )
            },
            colors = FilterChipDefaults.filterChipColors(
                selectedContainerColor = MaterialTheme.colorScheme.primary,
                selectedLabelColor = Color.White
            )
        )
    }
}
