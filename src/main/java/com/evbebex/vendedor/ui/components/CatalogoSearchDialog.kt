/*
 * Shows a near-full-screen dialog for searching a product list. The query, filtered results,
 * searching flag, previewed product and warehouse-menu flag are remembered here. They are passed
 * as MutableState holders to CatalogoSearchDialogColumnContent, which reads and writes them. A
 * keyed effect recomputes the results whenever the query or the product list changes. Setting
 * previewProduct opens an image preview dialog alongside the search dialog.
 */
package com.evbebex.vendedor.ui.components

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.evbebex.vendedor.data.model.ProductoDto
import com.evbebex.vendedor.util.SearchUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Diálogo reutilizable para buscar productos con debounce de 150ms.
 *
 * @param onProductSelected  callback cuando el usuario elige un producto
 * @param onMultipleProductsSelected  callback opcional para selección múltiple
 */
@Composable
fun CatalogoSearchDialog(
    productos: List<ProductoDto>,
    selectedAlmacenId: Int = 0,
    allowZeroStock: Boolean = false,
    isLoadingStock: Boolean = false,
    onDismiss: () -> Unit,
    onAlmacenSelected: (Int) -> Unit = { },
    onProductSelected: (ProductoDto) -> Unit,
    onMultipleProductsSelected: ((List<ProductoDto>) -> Unit)? = null
) {
    val searchQuery = remember { mutableStateOf("") }
    // Starts with the first 50 products. The effect below resets to the same value on first run
    // because the query starts blank. A blank query lists at most 50 items, while search results
    // have no limit.
    val filtered = remember { mutableStateOf(productos.take(50)) }
    val isSearching = remember { mutableStateOf(false) }
    val previewProduct = remember { mutableStateOf<ProductoDto?>(null) }
    val showAlmacenMenu = remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }

    // The preview shows whenever a product is set. The code shown is codigoBarras unless that is
    // null or blank, in which case it falls back to codigo.
    previewProduct.value?.let { product ->
        ProductImagePreviewDialog(
            nombre = product.nombre,
            imageUrl = product.fullImageUrl,
            codigoProducto = product.codigoBarras.takeUnless { it.isNullOrBlank() } ?: product.codigo,
            onDismiss = { previewProduct.value = null }
        )
    }

    // Enfocar automáticamente el campo de búsqueda al abrir el diálogo
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once per dialog composition. It requests focus 100 ms after
        // the effect starts.
        delay(100)
        focusRequester.requestFocus()
    }

    // Debounce de 150ms — evita filtrar en cada carácter escrito a alta velocidad
    LaunchedEffect(searchQuery.value, productos) {
        // Clearing the query restores the 50-item list at once, with no debounce.
        if (searchQuery.value.isBlank()) {
            filtered.value = productos.take(50)
            isSearching.value = false
        } else {
            isSearching.value = true
            // Each new query value cancels this coroutine at the delay and restarts it. Typing
            // "abc" quickly therefore filters only once, for "abc".
            delay(150)
            val query = searchQuery.value
            // Filtering runs off the main thread. A product matches when its nombre, codigoBarras
            // or codigo contains the query, ignoring case; a null code never matches. Results are
            // sorted by descending SearchUtils score, and products with equal scores keep their
            // list order.
            filtered.value = withContext(Dispatchers.Default) {
                productos
                    .asSequence()
                    .filter { product ->
                        product.nombre.contains(query, ignoreCase = true) ||
                            (product.codigoBarras?.contains(query, ignoreCase = true) == true) ||
                            (product.codigo?.contains(query, ignoreCase = true) == true)
                    }
                    .sortedByDescending { SearchUtils.scoreProductMatch(query, it) }
                    .toList()
            }
            isSearching.value = false
        }
    }

    // Turning off the platform width lets the card fill 96% of the screen width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth(0.96f)
                .fillMaxHeight(0.92f)
                .padding(vertical = 12.dp),
            shape = RoundedCornerShape(18.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 12.dp)
        ) {
            // The child gets the state holders themselves, so its edits to the query and preview
            // flow back into the effects above.
            CatalogoSearchDialogColumnContent(
                isLoadingStock = isLoadingStock,
                allowZeroStock = allowZeroStock,
                onProductSelected = onProductSelected,
                onDismiss = onDismiss,
                focusRequester = focusRequester,
                searchQuery = searchQuery,
                selectedAlmacenId = selectedAlmacenId,
                showAlmacenMenu = showAlmacenMenu,
                onAlmacenSelected = onAlmacenSelected,
                isSearching = isSearching,
                filtered = filtered,
                previewProduct = previewProduct
            )
        }
    }
}
