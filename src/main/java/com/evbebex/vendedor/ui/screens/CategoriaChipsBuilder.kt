package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.sp

import com.evbebex.vendedor.data.model.CategoriaDto

// Fila de filtros por categoría de CatalogoScreen
internal class CategoriaChipsBuilder(
    val selectedCategoriaId: MutableState<Int?>,
    val categorias: MutableState<List<CategoriaDto>>
) : (LazyListScope) -> Unit {
    override operator fun invoke(lazyRow: LazyListScope) {
        var selectedCategoriaId by this.selectedCategoriaId
        var categorias by this.categorias
        
        // The first chip maps to null, so it is selected whenever no category is chosen.
        lazyRow.item {
            FilterChip(
                selected = selectedCategoriaId == null,
                onClick = { selectedCategoriaId = null },
                label = { Text("Todos") }
            )
        }
        // Selection compares ids, so categories that share an id are highlighted together.
        lazyRow.items(categorias) { cat ->
            FilterChip(
                selected = selectedCategoriaId == cat.id,
                onClick = { selectedCategoriaId = cat.id },
                label = { Text(cat.nombre, fontSize = 11.sp) }
            )
        }
    }
}
