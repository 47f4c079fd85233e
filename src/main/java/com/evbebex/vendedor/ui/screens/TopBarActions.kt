/*
 * Lays out the top bar's trailing actions inside a RowScope: a barcode button, a 4 dp gap, then a
 * cart icon with a badge. The badge and the icon read the same cartItems state, so they stay in
 * step.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.BadgedBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.ui.components.TopBarBarcodeButton

internal class TopBarActions(
    private val showBarcodeDialog: MutableState<Boolean>,
    private val cartItems: MutableState<List<CartItem>>,
    private val onGoToCart: (List<CartItem>) -> Unit,
) {
    @Composable
    fun RowScope.Content() {
        // Sets the flag inline, with the same effect as OpenBarcodeDialogAction.
        TopBarBarcodeButton({ showBarcodeDialog.value = true })
        Spacer(Modifier.width(4.dp))
        BadgedBox(
            badge = { CartBadgeContent(cartItems = cartItems)(this) },
            content = { CartIcon(onGoToCart = onGoToCart, cartItems = cartItems) }
        )
    }
}
