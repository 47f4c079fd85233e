/*
 * Acts as a no-argument callback that writes the given presentation into shared Compose state, so
 * readers of selectedPres recompose with it.
 */
package com.evbebex.vendedor.ui.components

import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.model.PresentacionDto

private class SeleccionarPresentacion(
    private val presSinStock: Boolean,
    private val pres: PresentacionDto,
    private val selectedPres: MutableState<PresentacionDto>
) : () -> Unit {
    override fun invoke() {
        // Presentations without stock cannot be selected
        if (!presSinStock) {
            // When stock is missing, the state keeps its previous selection.
            selectedPres.value = pres
        }
    }
}
