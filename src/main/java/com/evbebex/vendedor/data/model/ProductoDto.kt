/*
 * Moshi maps the snake_case JSON keys onto a product record and fills absent keys with the
 * constructor defaults. The helpers build on one another. obtenerPresentaciones returns the API
 * presentations, or defaults built from the name and base price. calcularStockEnUnidad and
 * formatoStock express stock in a chosen presentation. calcularPrecioEfectivo asks
 * obtenerPrecioPorEscala for a matching tier, then falls back to the presentation price or the
 * base price. Every helper only reads immutable fields, so call order does not matter.
 */
package com.evbebex.vendedor.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Locale

@JsonClass(generateAdapter = true)
data class ProductoDto(
    val id: Int,
    val codigo: String,
    @Json(name = "codigo_barras") val codigoBarras: String? = null,
    val nombre: String,
    val descripcion: String? = null,
    @Json(name = "categoria_id") val categoriaId: Int = 0,
    @Json(name = "categoria_nombre") val categoriaNombre: String = "General",
    @Json(name = "precio_base") val precioBase: Double = 0.0,
    @Json(name = "stock_disponible") val stockDisponible: Double = 0.0,
    @Json(name = "stock_fisico") val stockFisico: Double = 0.0,
    @Json(name = "stock_minimo") val stockMinimo: Int = 0,
    @Json(name = "semaforo_stock") val semaforoStock: String = "verde",
    val agotado: Boolean = false,
    val imagen: String? = null,
    @Json(name = "imagen_url") val imagenUrl: String? = null,
    val presentaciones: List<PresentacionDto> = emptyList(),
    @Json(name = "escalas_precio") val escalasPrecio: List<EscalaPrecioDto> = emptyList()
) {
    /** URL completa de la imagen del producto (usa imagen_url si existe, sino construye desde imagen) */
    val fullImageUrl: String?
        get() {
            // imagenUrl wins whenever it has text, even if imagen is also set; a blank value
            // counts as missing.
            if (!imagenUrl.isNullOrBlank()) {
                return imagenUrl
            }
            if (!imagen.isNullOrBlank()) {
                // Trimming first keeps surrounding spaces from defeating the prefix checks below.
                var path = imagen.trim()
                if (path.startsWith("http://") || path.startsWith("https://")) {
                    return path
                }
                
                // Ajustar rutas locales si la imagen viene directamente sin el host
                if (path.startsWith("assets/") || path.startsWith("uploads/")) {
                    // Paths already rooted at assets/ or uploads/ only get the host prefix.
                    path = "https://tienda.example/erp/$path"
                } else {
                    // Any other value is treated as a bare file name in the products folder;
                    // leading slashes are stripped so "/a.jpg" and "a.jpg" give the same URL.
                    path = "https://tienda.example/erp/uploads/productos/${path.trimStart('/')}"
                }
                return path
            }
            // Reached only when both image fields are null or blank.
            return null
        }

    /**
     * Obtiene las presentaciones disponibles para este producto.
     * Si no hay presentaciones de la API, crea unas predeterminadas comunes.
     */
    fun obtenerPresentaciones(): List<PresentacionDto> {
        // Si tiene presentaciones de la API, usarlas
        if (presentaciones.isNotEmpty()) {
            // API presentations are kept, but each one without a barcode inherits the product's;
            // copy leaves the original list unchanged.
            return presentaciones.map { pres ->
                if (pres.codigoBarras.isNullOrBlank() && !this.codigoBarras.isNullOrBlank()) {
                    pres.copy(codigoBarras = this.codigoBarras)
                } else {
                    pres
                }
            }
        }
        
        // Crear presentaciones predeterminadas comunes
        val defaults = mutableListOf<PresentacionDto>()
        // Uppercasing makes the keyword checks below case-insensitive.
        val nombreUpper = nombre.uppercase()
        
        // Detectar si es por balde
        if (nombreUpper.contains("BALDE") || nombreUpper.contains("BLD")) {
            // Bucket products get a single presentation at the base price.
            defaults.add(
                PresentacionDto(
                    id = 1,
                    nombre = "BLD",
                    cantidadBase = 1,
                    codigoBarras = this.codigoBarras,
                    precio = precioBase
                )
            )
        } else {
            // Detectar unidades por caja
            val unidadesPorCaja = when {
                // Names containing LECHE or GLORIA get 48 units per box; every other name gets 24.
                nombreUpper.contains("LECHE") || nombreUpper.contains("GLORIA") -> 48
                else -> 24
            }
            
            // Unidad
            defaults.add(
                PresentacionDto(
                    id = 1,
                    nombre = "UND",
                    cantidadBase = 1,
                    codigoBarras = this.codigoBarras,
                    precio = precioBase
                )
            )
            // Media docena
            defaults.add(
                PresentacionDto(
                    id = 2,
                    nombre = "1/2DOC",
                    cantidadBase = 6,
                    codigoBarras = this.codigoBarras,
                    precio = Math.round(precioBase * 6 * 100.0) / 100.0
                )
            )
            // Docena con descuento
            defaults.add(
                PresentacionDto(
                    id = 3,
                    nombre = "DOC",
                    cantidadBase = 12,
                    codigoBarras = this.codigoBarras,
                    precio = Math.round(precioBase * 12 * 0.98 * 100.0) / 100.0
                )
            )
            // Caja
            defaults.add(
                PresentacionDto(
                    id = 4,
                    nombre = "CJ",
                    cantidadBase = unidadesPorCaja,
                    codigoBarras = this.codigoBarras,
                    precio = Math.round(precioBase * unidadesPorCaja * 0.95 * 100.0) / 100.0
                )
            )
        }
        
        // Prices are rounded to two decimals. With precioBase 2.50 and a 24-unit box this gives
        // UND 2.50, 1/2DOC 15.00, DOC 29.40 (2% off) and CJ 57.00 (5% off).
        return defaults
    }

    /**
     * Calcula el stock disponible en unidades base para una presentación.
     */
    fun calcularStockEnUnidad(pres: PresentacionDto?): Double {
        // maxOf keeps the divisor at least 1, so a zero or negative cantidadBase cannot divide by
        // zero; a null presentation means single units. Stock 36 with CJ of 24 gives 1.5.
        val base = maxOf(1, pres?.cantidadBase ?: 1)
        return stockDisponible / base
    }

    /**
     * Formatea el stock para mostrar al usuario.
     */
    fun formatoStock(pres: PresentacionDto?): String {
        val unidad = calcularStockEnUnidad(pres)
        // The label falls back to UND when no presentation is given, matching the divisor of 1.
        val unidadNombre = pres?.nombre ?: "UND"
        // Whole quotients print without decimals, for example "2 CJ". Others print with one
        // decimal, and Locale.US forces a dot, as in "1.5 CJ".
        return if (unidad % 1.0 == 0.0) {
            "${unidad.toInt()} $unidadNombre"
        } else {
            String.format(Locale.US, "%.1f %s", unidad, unidadNombre)
        }
    }

    /**
     * Obtiene el precio por escala basado en la cantidad solicitada.
     */
    fun obtenerPrecioPorEscala(cantidad: Double, pres: PresentacionDto?): EscalaPrecioDto? {
        if (escalasPrecio.isEmpty()) return null

        // A tier qualifies if it is global (presentacionId null or 0), matches the presentation
        // id, or its nombreEscala contains the presentation name ignoring case. With pres null,
        // only global tiers pass.
        val escalasFiltradas = escalasPrecio.filter { tramo ->
            // Solo filtramos por id o nombre si son específicas de presentación y la presentación se proporciona
            val esGlobal = tramo.presentacionId == null || tramo.presentacionId == 0
            val coincidePres = esGlobal || 
                               (pres != null && tramo.presentacionId == pres.id) ||
                               (pres != null && tramo.nombreEscala.contains(pres.nombre, ignoreCase = true))
            
            if (!coincidePres) return@filter false
            
            // A cantidadMax of zero or below acts as an open upper bound; both bounds are
            // inclusive.
            val hastaEval = if (tramo.cantidadMax <= 0.0) 999999.0 else tramo.cantidadMax
            cantidad >= tramo.cantidadMin && cantidad <= hastaEval
        }

        // Tiers tied to the presentation id rank first, then the highest cantidadMin. For quantity
        // 12, a tier from 10 beats one from 1. Returns null when nothing matches.
        return escalasFiltradas.sortedWith(
            compareByDescending<EscalaPrecioDto> { pres != null && it.presentacionId == pres.id }
                .thenByDescending { it.cantidadMin }
        ).firstOrNull()
    }

    /**
     * Calcula el precio efectivo a aplicar según escala o presentación.
     */
    fun calcularPrecioEfectivo(cantidad: Double, pres: PresentacionDto?): Double {
        val tramoScale = obtenerPrecioPorEscala(cantidad, pres)
        // A matching tier with a price of zero or below is ignored.
        if (tramoScale != null && tramoScale.precio > 0.0) {
            return tramoScale.precio
        }
        // The fallback uses the presentation's own positive price. Otherwise it uses base times
        // units, so base 2.50 and an unpriced CJ of 24 gives 60.00.
        return if (pres != null && pres.precio > 0.0) pres.precio else {
            precioBase * (pres?.cantidadBase ?: 1)
        }
    }
}
