/*
 * Returns composable content for the 80 mm paper option: a centered title and subtitle whose
 * colors depend on the shared width state. Both lines turn white when the width equals 80, and
 * dark or grey otherwise.
 */
package com.evbebex.vendedor.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Reading paperWidth.value inside the returned lambda makes Compose redraw the label whenever the
 * selected width changes.
 */
@Composable
fun PaperWidth80Label(paperWidth: MutableState<Int>): @Composable () -> Unit = {
    Column(
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The title is bold and dark when this option is not selected.
        Text(
            "80 mm",
            color = if (paperWidth.value == 80) Color.White else Color(0xFF0F172A),
            fontSize = 14.sp,
            fontWeight = FontWeight.ExtraBold
        )
        // When this option is selected, the subtitle uses slightly transparent white, so it looks
        // fainter than the title.
        Text(
            "Tiquetera Ancha",
            color = if (paperWidth.value == 80) Color.White.copy(alpha = 0.9f) else Color(0xFF64748B),
            fontSize = 10.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}
