/*
 * Shows the summed quantity of every cart item as white badge text, re-reading the shared cart
 * state on each composition.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color
import com.evbebex.vendedor.data.model.CartItem
import java.util.Locale

internal class CartBadgeCountContent(private val cartItems: MutableState<List<CartItem>>) {
    @Composable
    operator fun invoke(scope: RowScope) {
        var sum = 0.0
        for (item in cartItems.value) {
            sum += item.cantidad
        }
        // Whole quantities are shown without decimals, fractional ones with up to two
        val isInteger = sum % 1.0 == 0.0
        val text = if (isInteger) {
            sum.toInt().toString()
        } else {
            // Locale.US keeps the dot separator that trimEnd('.') strips: 2.5 becomes "2.50", then
            // "2.5"; 1.999 rounds to "2.00", then "2.", then "2".
            String.format(Locale.US, "%.2f", sum).trimEnd('0').trimEnd('.')
        }
        Text(
            text = text,
            color = Color.White
        )
    }

}
