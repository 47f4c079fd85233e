/*
 * Shows a full-width white bar with a summary of the cart held in the shared cartItems state: the
 * number of entries, the total units and the money total, next to a button that hands the list to
 * onGoToCart. Content is an extension on AnimatedVisibilityScope, so it can only be called inside
 * an animated-visibility block. It reads cartItems.value during composition, so the figures
 * recompose whenever the list is replaced.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.evbebex.vendedor.data.model.CartItem

internal class CartSummaryContent(
    private val onGoToCart: (List<CartItem>) -> Unit,
    private val cartItems: MutableState<List<CartItem>>,
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = Color.White,
            shadowElevation = 12.dp
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column {
                    val items: List<CartItem> = cartItems.value
                    // Declared as Double, so units prints with a decimal point, for example
                    // cantidad values 1.0 and 2.5 give 3.5.
                    val units: Double = items.sumOf { it.cantidad }
                    val total: Double = items.sumOf { it.subtotal }
                    // The count is list entries, not units, so two entries of 1.0 and 2.5 show "2
                    // productos (3.5 unids)".
                    val resumen = "${cartItems.value.size} productos ($units unids)"
                    Text(resumen, style = MaterialTheme.typography.bodySmall, color = Color.Gray)
                    // String.format uses the default locale, so a total of 12.5 shows as "S/
                    // 12.50" or "S/ 12,50" depending on the device.
                    Text(
                        "S/ ${String.format("%.2f", total)}",
                        fontWeight = FontWeight.ExtraBold,
                        style = MaterialTheme.typography.titleMedium,
                        color = MaterialTheme.colorScheme.primary
                    )
                }
                Button(
                    onClick = { onGoToCart(cartItems.value) },
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF059669)
                    ),
                ) { CartButtonLabel() }
            }
        }
    }
}
