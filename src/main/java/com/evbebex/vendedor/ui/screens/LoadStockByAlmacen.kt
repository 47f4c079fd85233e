package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.model.ProductoDto

// Carga dinámica de stock por almacén
internal suspend fun loadStockByAlmacen(
    apiService: ApiService,
    newAlmId: Int,
    token: String,
    isLoadingStockByAlmacen: MutableState<Boolean>,
    productos: MutableState<List<ProductoDto>>
) {
    isLoadingStockByAlmacen.value = true
    try {
        val resp = apiService.getProductos(almacenId = newAlmId, bearerToken = token)
        if (resp.isSuccessful && resp.body()?.success == true) {
            val newList = resp.body()?.productos ?: emptyList()
            // An empty or missing product list empties the products: the new almacén has none.
            productos.value = newList
        }
    } catch (e: Exception) {
        // Los errores se ignoran y se conserva la lista actual
    } finally {
        // In finally, so the loading flag clears after success, a failed response or an exception.
        isLoadingStockByAlmacen.value = false
    }
}
