/*
 * Draws the "Por precio" half of a two-mode label pair, whose color follows a shared Boolean that
 * the mode-switch actions change.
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

private class PriceLabel(
    private val isPriceMode: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Because isPriceMode.value is read while composing, this text recomposes whenever the
        // flag flips: white while price mode is on, otherwise the fixed 0xFF64748B color.
        Text(
            text = "Por precio",
            color = if (isPriceMode.value) Color.White else Color(0xFF64748B),
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp)
        )
    }
}
