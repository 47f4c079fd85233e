package com.evbebex.vendedor.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.data.model.ProductoDto

/**
 * One row of the alternate catalogue list (CatalogoSearchItem): name, code and stock, the detail
 * button, and the add button, which out of stock works only when zero stock is allowed.
 */
@Composable
internal fun CatalogoSearchItemContent(
    sinStock: Boolean,
    allowZeroStock: Boolean,
    producto: ProductoDto,
    previewProduct: MutableState<ProductoDto?>,
    stockFormateado: String,
    onProductSelected: (ProductoDto) -> Unit,
) {
    Row(modifier = Modifier.fillMaxWidth().padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f).clickable(onClick = PreviewProductActionAlt(producto, previewProduct))) {
            Text(producto.nombre, fontSize = 15.sp, color = Color.Black, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Text(producto.codigo, fontSize = 13.sp, color = Color.Gray, fontWeight = FontWeight.SemiBold)
            Text("Stock: $stockFormateado", fontSize = 13.sp, color = if (sinStock) Color(0xFFDC2626) else Color(0xFF059669))
        }
        IconButton(onClick = PreviewProductAction(producto, previewProduct)) {
            Icon(Icons.Default.Info, contentDescription = "Ver detalle")
        }
        Button(onClick = SelectProductAction(onProductSelected, producto), enabled = !sinStock || allowZeroStock) {
            AddButtonLabel(sinStock)
        }
    }
}
