/*
 * Renders the catalogue search card as a header row (close button, search field, warehouse chip
 * with menu), then a progress bar or spacer, then either an empty-state message or a scrollable
 * product list. All state comes from the caller. Some of it is written here directly (searchQuery,
 * showAlmacenMenu, previewProduct), while warehouse choice, product choice and closing are passed
 * back through callbacks. Nothing is filtered here: it shows whatever list the caller put in
 * filtered. It reads isSearching and isLoadingStock to pick between the progress bar and the empty
 * message.
 */
package com.evbebex.vendedor.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.data.model.ProductoDto
import com.evbebex.vendedor.ui.screens.SearchClearButton
import com.evbebex.vendedor.ui.theme.YhireTeal

// Content of the catalogue search card: search bar, warehouse selector and product list.
@Composable
internal fun ColumnScope.CatalogoSearchDialogColumnContent(
    focusRequester: FocusRequester,
    searchQuery: MutableState<String>,
    selectedAlmacenId: Int,
    showAlmacenMenu: MutableState<Boolean>,
    onAlmacenSelected: (Int) -> Unit,
    isSearching: MutableState<Boolean>,
    isLoadingStock: Boolean,
    filtered: MutableState<List<ProductoDto>>,
    allowZeroStock: Boolean,
    previewProduct: MutableState<ProductoDto?>,
    onProductSelected: (ProductoDto) -> Unit,
    onDismiss: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(14.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Closing only calls onDismiss; no state held here is reset.
            IconButton(onClick = onDismiss) {
                Icon(Icons.Default.Close, contentDescription = "Cerrar")
            }
            // Each keystroke is written straight into searchQuery. SearchClearButton(searchQuery)
            // returns a composable lambda, which is invoked immediately to draw the trailing icon.
            // The focusRequester is attached so the caller can move focus to this field.
            OutlinedTextField(
                value = searchQuery.value,
                onValueChange = { searchQuery.value = it },
                modifier = Modifier.weight(1f)
                    .focusRequester(focusRequester),
                placeholder = { Text("Buscar producto...") },
                trailingIcon = { SearchClearButton(searchQuery)() },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                singleLine = true,
                shape = RoundedCornerShape(10.dp)
            )
            Spacer(modifier = Modifier.width(6.dp))
            // The Box anchors the DropdownMenu to the warehouse chip, so the menu opens beside it
            // rather than at the row's origin.
            Box {
                // Tapping the chip toggles the menu. A selectedAlmacenId of 0 gets the neutral
                // grey fill and border, and any other id gets the blue ones.
                Surface(
                    modifier = Modifier.padding(4.dp)
                        .clickable(onClick = { showAlmacenMenu.value = !showAlmacenMenu.value }),
                    shape = RoundedCornerShape(8.dp),
                    color = if (selectedAlmacenId != 0) Color(0xFFE0F2FE) else Color(0xFFF1F5F9),
                    border = BorderStroke(1.dp, if (selectedAlmacenId != 0) Color(0xFF0284C7) else Color(0xFFCBD5E1))
                ) { AlmacenLabel(selectedAlmacenId) }
                // An outside tap always sets the flag to false rather than toggling it, so the
                // menu cannot reopen by accident. AlmacenMenuContent also receives showAlmacenMenu
                // along with the selection callback.
                DropdownMenu(
                    expanded = showAlmacenMenu.value,
                    onDismissRequest = { showAlmacenMenu.value = false }
                ) { AlmacenMenuContent(onAlmacenSelected, selectedAlmacenId, showAlmacenMenu) }
            }
        }
        // The bar shows while either a search or a stock load is running. Otherwise a spacer keeps
        // the same gap: 4dp padding + 2dp bar + 4dp padding = 10dp, so the list does not shift
        // when the bar appears or disappears.
        if (isSearching.value || isLoadingStock) LinearProgressIndicator(
            modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)
                .height(2.dp),
            color = YhireTeal
        )
        else Spacer(modifier = Modifier.height(10.dp))
        // The empty message needs both an empty list and no running search. An empty list
        // mid-search therefore shows the bar over an empty LazyColumn, not a premature "not
        // found". Both branches take weight(1f), so they fill the space left under the header.
        if (filtered.value.isEmpty() && !isSearching.value) Box(
            modifier = Modifier.fillMaxWidth()
                .weight(1f),
            contentAlignment = Alignment.Center
        ) {
            // A whitespace-only query counts as blank, so it gets the generic message rather than
            // quoting spaces back.
            Text(
                text = if (searchQuery.value.isNotBlank()) "No se encontraron productos para \"${searchQuery.value}\"" else "No hay productos disponibles",
                color = Color.Gray, fontSize = 14.sp
            )
        }
        else LazyColumn(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Rows have no explicit key, so they are identified by position. A row is tappable
            // only if allowZeroStock is true or stockDisponible > 0. For example, stock 0 with
            // allowZeroStock false still renders but ignores taps.
            items(filtered.value) { entry ->
                Surface(
                    modifier = Modifier.fillMaxWidth()
                        .then(
                            if (allowZeroStock || entry.stockDisponible > 0) Modifier.clickable(
                                onClick = { onProductSelected(entry) }
                            ) else Modifier
                        ),
                    shape = RoundedCornerShape(8.dp),
                    color = Color(0xFFF7FAFC),
                    border = BorderStroke(1.dp, Color(0xFFE5E7EB))
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) gives the text column all width left after the info button,
                        // keeping the button pinned at the row's end.
                        Box(modifier = Modifier.weight(1f)) {
                            Column {
                                // Long names stop at two lines with an ellipsis, so row heights
                                // stay bounded.
                                Text(
                                    text = entry.nombre, fontSize = 15.sp,
                                    color = Color.Black,
                                    maxLines = 2,
                                    overflow = TextOverflow.Ellipsis,
                                )
                                Text(
                                    text = entry.codigo, fontSize = 14.sp,
                                    color = Color.Gray,
                                    fontWeight = FontWeight.SemiBold
                                )
                                // The stock text comes from the product's own formatoStock, called
                                // with null.
                                Text(
                                    text = "Stock: ${entry.formatoStock(null)}", fontSize = 13.sp,
                                    color = Color.Gray
                                )
                            }
                        }
                        // The info button works even on rows whose selection is disabled. It only
                        // stores the entry in previewProduct and never calls onProductSelected.
                        IconButton(onClick = { previewProduct.value = entry }) {
                            Icon(Icons.Default.Info, contentDescription = "Ver detalle")
                        }
                    }
                }
            }
        }
    }
}
