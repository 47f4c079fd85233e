/*
 * Draws a scalable barcode glyph on a Canvas, with an optional horizontal laser line, and wraps it
 * in a small rounded clickable surface for a top bar. All geometry is given as fractions of the
 * canvas size, so the icon keeps its proportions at any size.
 */
package com.evbebex.vendedor.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp

@Composable
fun BarcodeIcon(
    modifier: Modifier = Modifier.size(24.dp),
    barColor: Color = Color.White,
    laserColor: Color = Color(0xFFEF4444),
    showLaser: Boolean = true
) {
    Canvas(modifier = modifier) {
        val w = size.width
        val h = size.height

        // Bars run from 12% to 88% of the height and are centred vertically; for h = 24 px that is
        // top 2.88 and height 18.24.
        val barTop = h * 0.12f
        val barHeight = h * 0.76f

        // Each pair is start and width as fractions of the canvas width; the last bar ends at
        // 0.93, leaving a side margin.
        val bars = listOf(
            0.06f to 0.06f,
            0.17f to 0.09f,
            0.30f to 0.05f,
            0.39f to 0.08f,
            0.51f to 0.05f,
            0.60f to 0.11f,
            0.75f to 0.05f,
            0.85f to 0.08f
        )

        bars.forEach { (startPct, widthPct) ->
            drawRect(
                color = barColor,
                topLeft = Offset(x = w * startPct, y = barTop),
                size = Size(width = w * widthPct, height = barHeight)
            )
        }

        // The laser is drawn after the bars, so it sits on top of them.
        if (showLaser) {
            val y = h * 0.5f
            drawLine(
                color = laserColor,
                start = Offset(x = w * 0.02f, y = y),
                end = Offset(x = w * 0.98f, y = y),
                strokeWidth = (h * 0.08f).coerceAtLeast(2f),
                cap = StrokeCap.Round
            )
        }
    }
}

@Composable
fun TopBarBarcodeButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val shape = RoundedCornerShape(8.dp)
    Surface(
        onClick = onClick,
        modifier = modifier
            .height(36.dp)
            .width(42.dp),
        shape = shape,
        color = Color.White,
        shadowElevation = 1.dp
    ) {
        // Uses the icon's default 24dp size inside the 42×36dp surface.
        BarcodeIcon()
    }
}
