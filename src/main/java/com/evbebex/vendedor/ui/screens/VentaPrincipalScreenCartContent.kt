/*
 * Renders each cart item as a card in a lazy list and connects the card's callbacks to shared
 * mutable screen state. Quantity and price taps aim the keypad dialog at item i, and plus, minus
 * and unit picks go to changeItemQty and changeItemUnit. Delete and presentation taps only record
 * the index for the screen to act on.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState

import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.PresentacionDto
import com.evbebex.vendedor.ui.components.ItemVentaCard

/**
 * Used as the content lambda of a lazy list, so it runs each time the list content is rebuilt.
 */
internal class VentaPrincipalScreenCartContent(
    private val cartItems: MutableState<List<CartItem>>,
    private val isCotizacionMode: MutableState<Boolean>,
    private val tecladoTargetItemIndex: MutableState<Int>,
    private val tecladoIsPriceMode: MutableState<Boolean>,
    private val showTecladoDialog: MutableState<Boolean>,
    private val itemToDeleteIndex: MutableState<Int?>,
    private val orderErrorMessage: MutableState<String?>,
    private val itemIndexForUnitChange: MutableState<Int?>
) : (LazyListScope) -> Unit {
    override fun invoke(bloque: LazyListScope) {
        // The list is read once here. Each card's callbacks capture its position i, so they refer
        // to the list as it was on this build.
        val items = cartItems.value
        bloque.itemsIndexed(items) { i, item ->
            val isCotizacion = isCotizacionMode.value
            ItemVentaCard(
                item = item,
                isCotizacionMode = isCotizacion,
                onQuantityClick = OpenTecladoForItemAction(i, tecladoTargetItemIndex, tecladoIsPriceMode, showTecladoDialog),
                onPriceClick = {
                    tecladoTargetItemIndex.value = i
                    tecladoIsPriceMode.value = true
                    showTecladoDialog.value = true
                },
                onIncrement = {
                    changeItemQty(cartItems, itemToDeleteIndex, isCotizacionMode, orderErrorMessage, i, item.cantidad + 1)
                },
                onDecrement = {
                    changeItemQty(cartItems, itemToDeleteIndex, isCotizacionMode, orderErrorMessage, i, item.cantidad - 1)
                },
                onUnitSelected = { newPres: PresentacionDto ->
                    changeItemUnit(cartItems, isCotizacionMode, orderErrorMessage, i, newPres)
                },
                onDelete = { itemToDeleteIndex.value = i },
                onPresentacionClick = { itemIndexForUnitChange.value = i }
            )
        }
    }
}
