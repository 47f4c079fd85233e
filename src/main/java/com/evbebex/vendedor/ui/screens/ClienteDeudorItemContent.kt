/*
 * Renders one debtor row of a lazy list, chosen by index. When the card's callback fires, that
 * client is stored as the one selected for collection.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.model.ClienteDeudorDto

internal class ClienteDeudorItemContent(
    private val items: List<ClienteDeudorDto>,
    private val selectedClienteForCobroState: MutableState<ClienteDeudorDto?>,
) {
    @Composable
    operator fun invoke(
        lazyItemScope: androidx.compose.foundation.lazy.LazyItemScope,
        index: Int,
    ) {
        // An index outside the bounds of items throws IndexOutOfBoundsException.
        val item = items[index]

        ClienteDeudorCard(
            item,
            { selectedClienteForCobroState.value = item },
        )
    }
}
