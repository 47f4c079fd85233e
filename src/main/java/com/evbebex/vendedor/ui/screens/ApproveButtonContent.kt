/*
 * Draws the inside of an approve button for one order. While the shared approving-id state holds
 * this order's id, it shows a small white spinner; otherwise it shows a check icon, a 4 dp gap and
 * a bold label. The state is read during composition, so changing its value recomposes this
 * content.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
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
import com.evbebex.vendedor.data.model.PedidoResumenDto

class ApproveButtonContent(
    private val pedido: PedidoResumenDto,
    private val isApprovingId: MutableState<Int?>,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // When the state holds a different order's id, this row still shows the icon and label, so
        // only the matching row shows progress.
        if (isApprovingId.value == pedido.id) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
        } else {
            Icon(
                Icons.Default.CheckCircle,
                contentDescription = null,
                modifier = Modifier.size(15.dp)
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                "Aprobar Despacho",
                fontSize = 11.5.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
