/*
 * Renders one line of a quick sale as a card, with a product thumbnail, the source warehouse, the
 * name and a display code. It also shows a presentation picker, the unit price, any applied price
 * scale, stock for the chosen presentation, a quantity stepper and the subtotal. The card keeps
 * only three local UI flags: the image preview, the options menu and the unit menu. Every change
 * to the item leaves through the callbacks, so the caller must update the CartItem it passes in
 * before the card can show the new quantity, presentation or price. The increment button is
 * limited by stock unless quotation mode is on.
 */
package com.evbebex.vendedor.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.PresentacionDto

/**
 * Card compacto para items agregados en venta rápida.
 * Incluye preview de imagen y controles rápidos de cantidad/presentación.
 */
@Composable
fun ItemVentaCard(
    item: CartItem,
    isCotizacionMode: Boolean = false,
    onQuantityClick: () -> Unit,
    onPriceClick: () -> Unit,
    onIncrement: () -> Unit,
    onDecrement: () -> Unit,
    onUnitSelected: (PresentacionDto) -> Unit,
    onDelete: () -> Unit,
    onPresentacionClick: (() -> Unit)? = null
) {
    // The three flags are remembered for this call site only and start false again whenever the
    // card re-enters composition. This one is set by both the thumbnail and the "Ver" chip, and
    // only the dialog's onDismiss clears it.
    var showImagePreview by remember { mutableStateOf(false) }
    var showOptionsMenu by remember { mutableStateOf(false) }
    var expandedUnitMenu by remember { mutableStateOf(false) }

    // Recomputed on every recomposition and used only to fill the unit dropdown; an empty list
    // opens a menu with no entries.
    val presentaciones = item.producto.obtenerPresentaciones()

    val context = LocalContext.current
    val imgUrl = item.producto.fullImageUrl

    val presentacion = item.presentacion
    // Fallback chain for the shown code: a non-blank presentation barcode wins, then a non-blank
    // product barcode, then producto.codigo as is. For example, a presentation barcode of "   "
    // and a null product barcode fall through to codigo. That last step has no blank check.
    val codigoMostrar = presentacion?.codigoBarras?.takeIf { it.isNotBlank() }
        ?: item.producto.codigoBarras?.takeIf { it.isNotBlank() }
        ?: item.producto.codigo

    // The dialog is composed only while the flag is true and receives the same code that the card
    // displays, so both always agree.
    if (showImagePreview) {
        ProductImagePreviewDialog(
            nombre = item.producto.nombre,
            imageUrl = imgUrl,
            codigoProducto = codigoMostrar,
            onDismiss = { showImagePreview = false }
        )
    }

    // The card's single Row puts a fixed-width image column on the left and a weighted details
    // column on the right.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
        border = BorderStroke(1.dp, Color(0xFFE2E8F0))
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Imagen del producto + etiqueta
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // clip comes before background, border and clickable so the fill, the outline and
                // the touch ripple all follow the 8dp rounded corners.
                Box(
                    modifier = Modifier
                        .size(74.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color(0xFFF8FAFC))
                        .border(1.dp, Color(0xFFE2E8F0), RoundedCornerShape(8.dp))
                        .clickable { showImagePreview = true },
                    contentAlignment = Alignment.Center
                ) {
                    // A null or blank URL skips building a request entirely and shows the
                    // placeholder icon instead.
                    if (!imgUrl.isNullOrBlank()) {
                        // The request is rebuilt from the current Context on every recomposition;
                        // crossfade only affects how the loaded image appears.
                        val imageRequest = ImageRequest.Builder(context)
                            .data(imgUrl)
                            .crossfade(true)
                            .build()

                        // ContentScale.Fit keeps the whole image visible inside the 4dp inset, so
                        // wide or tall images are letterboxed rather than cropped.
                        AsyncImage(
                            model = imageRequest,
                            contentDescription = item.producto.nombre,
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(4.dp),
                            contentScale = ContentScale.Fit
                        )
                    } else {
                        // The placeholder has no content description because it carries no product
                        // information.
                        Icon(
                            Icons.Default.Inventory2,
                            contentDescription = null,
                            modifier = Modifier.size(34.dp),
                            tint = Color(0xFF94A3B8)
                        )
                    }
                }

                Spacer(Modifier.height(4.dp))

                // A second tap target for the same preview; it sets the same flag as the
                // thumbnail.
                Surface(
                    modifier = Modifier
                        .clip(RoundedCornerShape(4.dp))
                        .clickable { showImagePreview = true },
                    shape = RoundedCornerShape(4.dp),
                    color = Color(0xFFF1F5F9),
                    border = BorderStroke(1.dp, Color(0xFFCBD5E1))
                ) {
                    Text("Ver", modifier = Modifier.padding(horizontal = 6.dp, vertical = 1.dp), color = Color(0xFF475569), fontSize = 10.sp)
                }
            }

            Spacer(Modifier.width(10.dp))

            // weight(1f) gives this column all width left after the image column and the 10dp
            // spacer, so long names wrap here instead of pushing the layout.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(3.dp)
            ) {
                // Header: sucursal + menú rápido
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // item.almacen is interpolated without a null or blank check.
                    Text(
                        text = "Desde ${item.almacen}",
                        color = Color(0xFFC2410C),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The button and its DropdownMenu share this Box so the menu is positioned
                    // relative to the button.
                    Box(contentAlignment = Alignment.TopStart) {
                        IconButton(
                            onClick = { showOptionsMenu = true },
                            modifier = Modifier.size(24.dp)
                        ) {
                            Icon(
                                Icons.Default.Inventory2,
                                contentDescription = "Opciones rápidas",
                                tint = Color(0xFF333333),
                                modifier = Modifier.size(18.dp)
                            )
                        }
                        DropdownMenu(
                            expanded = showOptionsMenu,
                            onDismissRequest = { showOptionsMenu = false }
                        ) {
                            // The menu flag is reset before onDelete runs, so the menu is closed
                            // even if the caller removes this item and the card leaves
                            // composition.
                            DropdownMenuItem(
                                text = { Text("Eliminar", color = Color.Red) },
                                onClick = {
                                    showOptionsMenu = false
                                    onDelete()
                                },
                                leadingIcon = { Icon(Icons.Default.Remove, null, tint = Color.Red) }
                            )
                        }
                    }
                }

                // Nombre + código
                Text(
                    text = item.producto.nombre.uppercase(),
                    color = Color(0xFF0F172A),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 16.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )

                // Needed because the last fallback, producto.codigo, is not filtered for blank
                // values; a blank code hides the whole line instead of showing "Cód: ".
                if (codigoMostrar.isNotBlank()) {
                    Text(
                        text = "Cód: $codigoMostrar",
                        color = Color(0xFFDC2626),
                        fontSize = 10.5.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }

                // Fila compacta: presentación + precio + escala
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Presentación
                    Box(contentAlignment = Alignment.TopStart) {
                        // A tap both opens the local dropdown and calls onPresentacionClick when
                        // it is given. The callback is an extra notification, not a replacement
                        // for the menu.
                        Surface(
                            modifier = Modifier
                                .height(32.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .clickable {
                                    expandedUnitMenu = true
                                    onPresentacionClick?.invoke()
                                },
                            shape = RoundedCornerShape(8.dp),
                            color = Color(0xFFF8FAFC),
                            border = BorderStroke(1.dp, Color(0xFF0D9488))
                        ) {
                            Box(contentAlignment = Alignment.Center) {
                                // A selected presentation is drawn by PresentacionTexto, always
                                // with presSinStock false and isSelected true. With no
                                // presentation, the plain label "UND" is shown.
                                presentacion?.let { PresentacionTexto(it, presSinStock = false, isSelected = true).Content() }
                                    ?: Text("UND", modifier = Modifier.padding(horizontal = 8.dp), fontSize = 12.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                        DropdownMenu(
                            expanded = expandedUnitMenu,
                            onDismissRequest = { expandedUnitMenu = false }
                        ) {
                            // The menu closes before the chosen presentation is handed to
                            // onUnitSelected; the card itself never changes item.presentacion.
                            presentaciones.forEach { pres ->
                                DropdownMenuItem(
                                    text = { Text(pres.nombre) },
                                    onClick = {
                                        expandedUnitMenu = false
                                        onUnitSelected(pres)
                                    }
                                )
                            }
                        }
                    }

                    // Precio
                    Surface(
                        modifier = Modifier
                            .height(32.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .clickable { onPriceClick() },
                        shape = RoundedCornerShape(8.dp),
                        color = Color(0xFFE0F2F1)
                    ) {
                        Box(contentAlignment = Alignment.Center) {
                            // Locale.US forces a dot decimal separator whatever the device locale,
                            // so 3.5 renders as "S/ 3.50". The whole chip only forwards taps to
                            // onPriceClick.
                            Text(
                                "S/ ${String.format(java.util.Locale.US, "%.2f", item.precioUnitario)}",
                                modifier = Modifier.padding(horizontal = 8.dp),
                                color = Color(0xFF0F766E), fontSize = 12.sp, fontWeight = FontWeight.Bold
                            )
                        }
                    }

                    // Escala aplicada
                    if (item.escalaAplicada != null) {
                        // Shown only when a scale is applied; the elvis fallback yields empty text
                        // if escalaAplicada reads as null at this point.
                        Surface(
                            modifier = Modifier.height(32.dp),
                            shape = RoundedCornerShape(8.dp),
                            color = Color(0xFFDCFCE7),
                            border = BorderStroke(1.dp, Color(0xFF86EFAC))
                        ) {
                            Box(contentAlignment = Alignment.Center) {
                                Text(item.escalaAplicada?.nombreEscala ?: "", modifier = Modifier.padding(horizontal = 6.dp), color = Color(0xFF15803D), fontSize = 10.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }

                // Stock arriba (solo referencia, no editable)
                val stockEnUnidad = item.producto.calcularStockEnUnidad(item.presentacion)
                // Without a presentation the base quantity is 1, which suppresses the total-units
                // hint below.
                val cantidadBase = presentacion?.cantidadBase ?: 1

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon and the stock figure share the rule: green when stockEnUnidad is
                    // above zero, red for zero or negative.
                    Icon(
                        Icons.Default.Inventory2,
                        contentDescription = null,
                        modifier = Modifier.size(13.dp),
                        tint = if (stockEnUnidad > 0) Color(0xFF059669) else Color(0xFFDC2626)
                    )
                    Spacer(Modifier.width(4.dp))
                    Text(
                        text = "Stock almacén: ",
                        color = Color(0xFF64748B),
                        fontSize = 11.sp
                    )
                    // The stock text comes from formatoStock for the current presentation, while
                    // the colour depends on the separate calcularStockEnUnidad result.
                    Text(
                        text = item.producto.formatoStock(item.presentacion),
                        color = if (stockEnUnidad > 0) Color(0xFF059669) else Color(0xFFDC2626),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The raw stockDisponible figure is added only when the presentation groups
                    // more than one base unit. A whole value prints without decimals and any other
                    // value with one, so 48.0 gives " (48 UND)" and 7.5 gives " (7.5 UND)".
                    if (cantidadBase > 1) {
                        val stockTotalUnidades = if (item.producto.stockDisponible % 1.0 == 0.0) {
                            item.producto.stockDisponible.toInt().toString()
                        } else {
                            "%.1f".format(java.util.Locale.US, item.producto.stockDisponible)
                        }
                        Text(
                            text = " ($stockTotalUnidades UND)",
                            color = Color(0xFF94A3B8),
                            fontSize = 10.sp
                        )
                    }
                }

                Spacer(Modifier.height(2.dp))

                // Fila: cantidad con +/-
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(3.dp)) {
                        // Decrement is always clickable; this card enforces no lower bound, so the
                        // caller must handle quantities at or below zero.
                        Box(
                            modifier = Modifier
                                .size(30.dp)
                                .clip(RoundedCornerShape(6.dp))
                                .background(Color(0xFFE0F2F1))
                                .clickable { onDecrement() },
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(Icons.Default.Remove, contentDescription = "Disminuir", modifier = Modifier.size(16.dp), tint = Color(0xFF0F766E))
                        }

                        // widthIn(min = 36.dp) lets the box grow for longer quantities. Tapping it
                        // calls onQuantityClick instead of editing in place.
                        Box(
                            modifier = Modifier
                                .height(30.dp)
                                .widthIn(min = 36.dp)
                                .clip(RoundedCornerShape(6.dp))
                                .background(Color.White)
                                .border(1.dp, Color(0xFFCBD5E1), RoundedCornerShape(6.dp))
                                .clickable { onQuantityClick() }
                                .padding(horizontal = 6.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // Whole quantities print as integers. Other values are rounded to two
                            // decimals, and trailing zeros, then a trailing dot, are removed. So
                            // 2.5 becomes "2.50" and then "2.5", while 2.999 becomes "3.00", then
                            // "3.", then "3".
                            val cantidadTxt = if (item.cantidad % 1.0 == 0.0) {
                                item.cantidad.toInt().toString()
                            } else {
                                String.format(java.util.Locale.US, "%.2f", item.cantidad).trimEnd('0').trimEnd('.')
                            }
                            Text(
                                text = cantidadTxt,
                                color = Color(0xFF0F172A),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }

                        // Increment is allowed in quotation mode, when stock is zero or negative
                        // (no limit is applied then), or when the quantity is still below
                        // stockEnUnidad. With stock 10 and quantity 10 the button is disabled;
                        // with stock 0 it stays enabled. The quantity is compared to stockEnUnidad
                        // directly, without conversion.
                        val puedeAumentar = isCotizacionMode || stockEnUnidad <= 0 || item.cantidad < stockEnUnidad
                        // clickable(enabled = puedeAumentar) blocks taps, and the background and
                        // icon tint switch to grey to match the same flag.
                        Box(
                            modifier = Modifier
                                .size(30.dp)
                                .clip(RoundedCornerShape(6.dp))
                                .background(if (puedeAumentar) Color(0xFFE0F2F1) else Color(0xFFF1F5F9))
                                .clickable(enabled = puedeAumentar) { onIncrement() },
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                Icons.Default.Add,
                                contentDescription = "Aumentar",
                                modifier = Modifier.size(16.dp),
                                tint = if (puedeAumentar) Color(0xFF0F766E) else Color(0xFF94A3B8)
                            )
                        }
                    }

                    // The subtotal is read from item.subtotal rather than computed here, and uses
                    // the same US two-decimal format as the unit price.
                    Surface(
                        modifier = Modifier.height(34.dp),
                        shape = RoundedCornerShape(8.dp),
                        color = Color(0xFFF0FDFA),
                        border = BorderStroke(1.dp, Color(0xFF99F6E4))
                    ) {
                        Box(contentAlignment = Alignment.Center) {
                            Text(
                                "S/ ${String.format(java.util.Locale.US, "%.2f", item.subtotal)}",
                                modifier = Modifier.padding(horizontal = 10.dp),
                                color = Color(0xFF0F172A), fontSize = 14.sp, fontWeight = FontWeight.ExtraBold
                            )
                        }
                    }
                }
            }
        }
    }
}
