package com.evbebex.vendedor.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Names of the warehouses offered by AlmacenMenuContent; 0 stands for all of them. */
internal fun nombreAlmacen(almacenId: Int): String = when (almacenId) {
    0 -> "Todos"
    1 -> "Almacen princ"
    2 -> "Almacen Mkt"
    else -> "Almacén $almacenId"
}

/** The warehouse selector's label in the catalogue search bar. */
@Composable
internal fun AlmacenLabel(selectedAlmacenId: Int) {
    Text(
        text = nombreAlmacen(selectedAlmacenId),
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
        color = if (selectedAlmacenId != 0) Color(0xFF0284C7) else Color(0xFF475569),
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold
    )
}
