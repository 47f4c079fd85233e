/*
 * Opens the number keypad dialog for the cart item at index, with the keypad set to quantity entry
 * rather than price entry.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenTecladoForItemAction(
    private val index: Int,
    private val tecladoTargetItemIndex: MutableState<Int>,
    private val tecladoIsPriceMode: MutableState<Boolean>,
    private val showTecladoDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        tecladoTargetItemIndex.value = index
        // False selects quantity entry, since the same keypad is also used for prices.
        tecladoIsPriceMode.value = false
        showTecladoDialog.value = true
    }
}
