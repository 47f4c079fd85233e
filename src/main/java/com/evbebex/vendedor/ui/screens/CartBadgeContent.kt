/*
 * Draws the red cart badge as a Material 3 Badge whose content is delegated to
 * CartBadgeCountContent, which receives the same shared cart state, so the badge shows the current
 * item total.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Badge
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.evbebex.vendedor.data.model.CartItem

internal class CartBadgeContent(private val cartItems: MutableState<List<CartItem>>) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(scope: BoxScope) {
        Badge(
            containerColor = Color(0xFFEF4444),
            content = { CartBadgeCountContent(cartItems)(this) }
        )
    }

}
