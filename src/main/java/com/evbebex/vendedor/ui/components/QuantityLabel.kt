/*
 * Draws the "Por cantidad" half of the mode label pair, using the opposite test on the same shared
 * flag that PriceLabel reads.
 */
package com.evbebex.vendedor.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private class QuantityLabel(
    private val isPriceMode: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading the flag here makes this text recompose on every switch: white while price mode
        // is off, otherwise the fixed 0xFF64748B color.
        Text(
            text = "Por cantidad",
            color = if (!isPriceMode.value) Color.White else Color(0xFF64748B),
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp)
        )
    }
}
