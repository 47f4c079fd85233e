/*
 * Renders the icon-and-text label of a link button, picking its wording from the shared
 * selectedMac state. It reads selectedMac.value during composition, so any write to that
 * MutableState recomposes the label with the matching text.
 */
package com.evbebex.vendedor.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** "Vincular" / "Vincular / Probar" button label content. */
internal class LinkButtonLabel(
    private val selectedMac: MutableState<String>
) {
    /**
     * The RowScope receiver goes unused; callers pass their Row's scope, as in
     * `content = { LinkButtonLabel(selectedMac)(this) }`.
     */
    @Composable
    operator fun invoke(scope: RowScope) {
        Icon(
            imageVector = Icons.Filled.Settings,
            contentDescription = null,
            modifier = Modifier.size(13.dp)
        )
        // A fixed 4 dp gap separates the 13 dp icon from the text.
        Spacer(Modifier.width(4.dp))
        // A blank MAC, including one made only of spaces, shows "Vincular"; any non-blank value
        // shows "Vincular / Probar".
        Text(
            text = if (selectedMac.value.isBlank()) "Vincular" else "Vincular / Probar",
            color = Color(0xFF0284C7),
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
