package com.evbebex.vendedor.ui.components

import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.model.ProductoDto

/**
 * Set the preview dialog to show this product.
 */
internal class PreviewProductAction(
    private val prod: ProductoDto,
    private val previewProduct: MutableState<ProductoDto?>
): () -> Unit {
    /**
     * Replaces any product already previewed; nothing here clears the state back to null.
     */
    override operator fun invoke() {
        previewProduct.value = prod
    }
}
