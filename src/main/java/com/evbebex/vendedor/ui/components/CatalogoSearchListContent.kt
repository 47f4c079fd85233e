/*
 * Fills a LazyListScope with one row for each product in the filtered state, and each row is drawn
 * by one shared CatalogoSearchItem. The list is read once for each call, so the row count, the
 * content types and the renderer all use the same snapshot.
 */
package com.evbebex.vendedor.ui.components

import androidx.compose.foundation.lazy.LazyListScope

import com.evbebex.vendedor.data.model.ProductoDto

import kotlin.Unit

internal class CatalogoSearchListContent(
    private val filtered: androidx.compose.runtime.MutableState<List<ProductoDto>>,
    private val allowZeroStock: Boolean,
    private val previewProduct: androidx.compose.runtime.MutableState<ProductoDto?>,
    private val onProductSelected: (ProductoDto) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        val items = filtered.value
        val itemContent = CatalogoSearchItem(
            items = items,
            allowZeroStock = allowZeroStock,
            previewProduct = previewProduct,
            onProductSelected = onProductSelected,
        )

        // With key set to null, rows are keyed by position, so row state follows the index when
        // the filtered list changes.
        lazyColumn.items(
            count = items.size,
            key = null,
            contentType = CatalogoSearchContentType(items),
            itemContent = { index -> itemContent(this, index) },
        )
    }
}
