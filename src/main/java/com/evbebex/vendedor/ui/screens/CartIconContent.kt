/*
 * Shows the shopping-cart icon for direct sale, wrapped in a BadgedBox with the red quantity badge
 * only while the cart list is non-empty; reading cartItems.value here lets Compose redraw it when
 * the list changes.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.evbebex.vendedor.data.model.CartItem

internal class CartIconContent(private val cartItems: MutableState<List<CartItem>>) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        // An empty cart shows the bare icon, so the badge never shows a total of zero for an empty
        // list.
        if (cartItems.value.isNotEmpty()) {
            BadgedBox(
                badge = { CartBadgeContent(cartItems)(this) },
                content = {
                    Icon(
                        Icons.Default.ShoppingCart,
                        contentDescription = "Venta Directa"
                    )
                }
            )
        } else {
            Icon(
                Icons.Default.ShoppingCart,
                contentDescription = "Venta Directa"
            )
        }
    }

}
