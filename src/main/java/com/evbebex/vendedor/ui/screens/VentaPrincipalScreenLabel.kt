/*
 * Draws one short string as a small, bold, green, centred caption with 4 dp of space above and
 * below.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Internal, so callable only within this module; the 4 dp padding applies whatever the text, so an
 * empty string still takes vertical space.
 */
@Composable
internal fun VentaPrincipalScreenLabel(
    lbl: String,
) {
    // No width modifier, so the Text wraps its content and the centre alignment shows only between
    // wrapped lines.
    Text(
        text = lbl,
        modifier = Modifier
            .padding(vertical = 4.dp),
        color = Color(0xff15803d),
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
    )
}
