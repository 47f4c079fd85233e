/*
 * A callable object that, when invoked, stores its product in the shared previewProduct state,
 * replacing any earlier value.
 */
package com.evbebex.vendedor.ui.components

import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.model.ProductoDto

internal class PreviewProductActionAlt(
    private val prod: ProductoDto,
    private val previewProduct: MutableState<ProductoDto?>
): () -> Unit {
    override operator fun invoke() {
        previewProduct.value = prod
    }
}
