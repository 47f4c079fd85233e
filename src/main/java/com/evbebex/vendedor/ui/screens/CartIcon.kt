package com.evbebex.vendedor.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.evbebex.vendedor.data.model.CartItem

// Catalog top-bar cart button; the badge around it comes from TopBarActions' BadgedBox.
@Composable
internal fun CartIcon(onGoToCart: (List<CartItem>) -> Unit, cartItems: MutableState<List<CartItem>>) {
    IconButton(onClick = { onGoToCart(cartItems.value) }) {
        Icon(Icons.Default.ShoppingCart, contentDescription = "Ir al carrito", tint = Color.White)
    }
}

// Label of the summary bar's button that opens the cart.
@Composable
internal fun CartButtonLabel() {
    Text("VER CARRITO", fontWeight = FontWeight.Bold)
}
