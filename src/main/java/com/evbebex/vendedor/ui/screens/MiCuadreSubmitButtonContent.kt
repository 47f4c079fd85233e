/*
 * Picks the submit button's inner content from one shared flag: a small white spinner while a
 * submission runs, otherwise a send icon, an 8dp gap and the label. MiCuadreSubmitClick sets this
 * same flag true before its request and false in its finally block.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Button content: a spinner while the progress is being sent, otherwise icon and label.
 */
@Composable
internal fun RowScope.MiCuadreSubmitButtonContent(isSubmittingAvance: MutableState<Boolean>) {
    // Reading .value during composition subscribes this content to the state, so each flip of the
    // flag recomposes it.
    if (isSubmittingAvance.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = Color.White,
            strokeWidth = 2.dp
        )
    } else {
        // contentDescription is null because the label next to it already names the action.
        Icon(
            imageVector = Icons.Default.Send,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = Color.White
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = "TRANSMITIR AVANCE A TESORERÍA",
            fontWeight = FontWeight.ExtraBold,
            color = Color.White,
            fontSize = 13.sp
        )
    }
}
