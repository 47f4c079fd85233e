/*
 * Click callback that writes its bound presentation into the shared selection state, replacing any
 * earlier choice. Composables reading that state then recompose to reflect it.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.model.PresentacionDto

internal class SelectPresentacionAction(
    private val pres: PresentacionDto,
    private val selectedPresentacion: MutableState<PresentacionDto?>
) : (() -> Unit) {
    override fun invoke() {
        setSelectedPresentacion(selectedPresentacion, pres)
    }
}

private fun setSelectedPresentacion(selectedPresentacion: MutableState<PresentacionDto?>, pres: PresentacionDto) {
    selectedPresentacion.value = pres
}
