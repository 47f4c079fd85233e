/*
 * Renders the day's collection summary: a bold heading, a 6dp gap, then a full-width row of three
 * rounded, bordered cards filled by MiCuadreEfectivoCard, MiCuadreDigitalCard and
 * MiCuadreTotalCard. Every card receives the same response object, and nothing here changes it.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.data.model.MiCuadreResponse

/**
 * Header of the day's collected funds followed by three summary cards in a row.
 */
@Composable
internal fun LazyItemScope.MiCuadreItemContent(data: MiCuadreResponse) {
    Text(
        text = "Fondos Recaudados en la Jornada",
        fontWeight = FontWeight.Bold,
        color = Color(0xFF1E293B),
        fontSize = 14.sp
    )
    Spacer(modifier = Modifier.height(6.dp))
    // spacedBy puts 8dp only between neighbours, so two gaps come out of the row width before the
    // weights split what is left.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Modifier.weight comes from the Row's scope, and each card's share is its weight divided
        // by the sum of all three weights.
        Card(
            modifier = Modifier.weight(1.0f),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = Color(4293721589)),
            border = BorderStroke(1.dp, Color(4289197008))
        ) {
            MiCuadreEfectivoCard(data)
        }
        Card(
            modifier = Modifier.weight(1.0f),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = Color(4293916415)),
            border = BorderStroke(1.dp, Color(4290763774))
        ) {
            MiCuadreDigitalCard(data)
        }
        // With weights 1.0, 1.0 and 1.1, this card gets 1.1/3.1 of the remaining width, about
        // 35.5%. Each of the other two gets about 32.3%.
        Card(
            modifier = Modifier.weight(1.1f),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = Color(4294966251)),
            border = BorderStroke(1.dp, Color(4294829706))
        ) {
            MiCuadreTotalCard(data)
        }
    }
}
