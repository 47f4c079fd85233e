/*
 * Keeps a local SQLite copy of customers and products and a queue of orders taken offline, so that
 * the app can sell without a connection and later push those orders to the server. Cache writers
 * replace whole tables inside a transaction, and readers turn rows back into the same DTOs the API
 * returns; nested lists travel as JSON text through the shared Moshi adapters. Offline orders
 * start as 'pendiente' and syncPendingOrders moves each one to 'sincronizado' or 'error_stock'.
 * autoSync runs that upload first and then refreshes both caches from the server.
 */
package com.evbebex.vendedor.data.local

import android.content.ContentValues
import android.content.Context
import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.model.ClienteDto
import com.evbebex.vendedor.data.model.CrearPedidoRequest
import com.evbebex.vendedor.data.model.DetallePedidoRequest
import com.evbebex.vendedor.data.model.EscalaPrecioDto
import com.evbebex.vendedor.data.model.PedidoDetalleItemDto
import com.evbebex.vendedor.data.model.PedidoResumenDto
import com.evbebex.vendedor.data.model.PresentacionDto
import com.evbebex.vendedor.data.model.ProductoDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Every method opens the database through the one helper built here. The JSON adapters are created
 * once and reused for every row.
 */
class OfflineSyncManager(context: Context) {

    private val dbHelper = OfflineDbHelper(context)
    /**
     * The Kotlin reflection factory lets Moshi read and write the Kotlin DTO classes without
     * generated adapters.
     */
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    
    /**
     * The list types are built with Types because erasure hides the element class; each one yields
     * an adapter for a whole List of that DTO.
     */
    private val presListType = Types.newParameterizedType(List::class.java, PresentacionDto::class.java)
    private val presAdapter = moshi.adapter<List<PresentacionDto>>(presListType)

    private val detReqListType = Types.newParameterizedType(List::class.java, DetallePedidoRequest::class.java)
    private val detReqAdapter = moshi.adapter<List<DetallePedidoRequest>>(detReqListType)

    private val escalasListType = Types.newParameterizedType(List::class.java, EscalaPrecioDto::class.java)
    private val escalasAdapter = moshi.adapter<List<EscalaPrecioDto>>(escalasListType)

    /* ── CACHÉ DE CLIENTES ───────────────────────────────────────────────────── */

    fun cacheClientes(clientes: List<ClienteDto>) {
        // Clearing and refilling in one transaction means a failure midway leaves the previous
        // cache in place, since endTransaction without setTransactionSuccessful rolls everything
        // back.
        val db = dbHelper.writableDatabase
        db.beginTransaction()
        try {
            // An empty list still clears the table, so passing nothing wipes the customer cache.
            db.delete(OfflineDbHelper.TABLE_CLIENTES, null, null)
            for (c in clientes) {
                val values = ContentValues().apply {
                    put("id", c.id)
                    put("nombre", c.nombre)
                    put("documento", c.documento)
                    // Null optional fields are stored as empty strings, so getCachedClientes
                    // returns "" and not null for them.
                    put("telefono", c.telefono ?: "")
                    put("direccion", c.direccion ?: "")
                    put("limite_credito", c.limiteCredito)
                    put("saldo_deuda", c.saldoDeuda)
                    put("credito_disponible", c.creditoDisponible)
                    put("latitud", c.latitud ?: "")
                    put("longitud", c.longitud ?: "")
                    put("dia_visita", c.diaVisita)
                    // SQLite has no boolean type: the flag is stored as 1 or 0, and
                    // getCachedClientes reads it back by comparing with 1.
                    put("es_ruta_hoy", if (c.esRutaHoy) 1 else 0)
                }
                db.insert(OfflineDbHelper.TABLE_CLIENTES, null, values)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun getCachedClientes(): List<ClienteDto> {
        val list = mutableListOf<ClienteDto>()
        val db = dbHelper.readableDatabase
        // The rows come back sorted by name, whatever order the server sent them in.
        val cursor = db.rawQuery("SELECT * FROM clientes_cache ORDER BY nombre ASC", null)
        cursor.use {
            while (it.moveToNext()) {
                list.add(
                    ClienteDto(
                        id = it.getInt(it.getColumnIndexOrThrow("id")),
                        nombre = it.getString(it.getColumnIndexOrThrow("nombre")),
                        documento = it.getString(it.getColumnIndexOrThrow("documento")),
                        telefono = it.getString(it.getColumnIndexOrThrow("telefono")),
                        direccion = it.getString(it.getColumnIndexOrThrow("direccion")),
                        limiteCredito = it.getDouble(it.getColumnIndexOrThrow("limite_credito")),
                        saldoDeuda = it.getDouble(it.getColumnIndexOrThrow("saldo_deuda")),
                        creditoDisponible = it.getDouble(it.getColumnIndexOrThrow("credito_disponible")),
                        latitud = it.getString(it.getColumnIndexOrThrow("latitud")),
                        longitud = it.getString(it.getColumnIndexOrThrow("longitud")),
                        diaVisita = it.getString(it.getColumnIndexOrThrow("dia_visita")),
                        esRutaHoy = it.getInt(it.getColumnIndexOrThrow("es_ruta_hoy")) == 1
                    )
                )
            }
        }
        return list
    }

    /* ── CACHÉ DE PRODUCTOS ──────────────────────────────────────────────────── */

    fun cacheProductos(productos: List<ProductoDto>) {
        val db = dbHelper.writableDatabase
        db.beginTransaction()
        try {
            // The same full-replace rule as cacheClientes applies: the whole catalog is swapped,
            // or kept as it was if an exception escapes.
            db.delete(OfflineDbHelper.TABLE_PRODUCTOS, null, null)
            for (p in productos) {
                val values = ContentValues().apply {
                    put("id", p.id)
                    put("codigo", p.codigo)
                    put("codigo_barras", p.codigoBarras)
                    put("nombre", p.nombre)
                    put("categoria", p.categoriaNombre)
                    put("imagen", p.imagen ?: "")
                    put("imagen_url", p.imagenUrl ?: "")
                    put("precio_base", p.precioBase)
                    put("stock_disponible", p.stockDisponible)
                    put("semaforo_stock", p.semaforoStock)
                    // Presentations and price scales are stored as JSON text in single columns and
                    // decoded again in getCachedProductos.
                    put("presentaciones_json", presAdapter.toJson(p.presentaciones))
                    put("escalas_precio_json", escalasAdapter.toJson(p.escalasPrecio))
                }
                db.insert(OfflineDbHelper.TABLE_PRODUCTOS, null, values)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Updates or adds one product without touching the rest of the cache.
     */
    fun cacheProducto(p: ProductoDto) {
        val db = dbHelper.writableDatabase
        val values = ContentValues().apply {
            put("id", p.id)
            put("codigo", p.codigo)
            put("codigo_barras", p.codigoBarras)
            put("nombre", p.nombre)
            put("categoria", p.categoriaNombre)
            put("imagen", p.imagen ?: "")
            put("imagen_url", p.imagenUrl ?: "")
            put("precio_base", p.precioBase)
            put("stock_disponible", p.stockDisponible)
            put("semaforo_stock", p.semaforoStock)
            put("presentaciones_json", presAdapter.toJson(p.presentaciones))
            put("escalas_precio_json", escalasAdapter.toJson(p.escalasPrecio))
        }
        // With CONFLICT_REPLACE, a row that clashes on a unique key is deleted and this row is
        // written in its place, so the call works both as an insert and as an update.
        db.insertWithOnConflict(OfflineDbHelper.TABLE_PRODUCTOS, null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun getCachedProductos(): List<ProductoDto> {
        val list = mutableListOf<ProductoDto>()
        val db = dbHelper.readableDatabase
        val cursor = db.rawQuery("SELECT * FROM productos_cache ORDER BY nombre ASC", null)
        cursor.use {
            while (it.moveToNext()) {
                val presentacionesJson = it.getString(it.getColumnIndexOrThrow("presentaciones_json"))
                // A missing or malformed JSON value gives an empty presentation list, so one
                // damaged row does not stop the whole read.
                val presentaciones = try {
                    presAdapter.fromJson(presentacionesJson) ?: emptyList()
                } catch (e: Exception) {
                    emptyList()
                }
                val imagen = try {
                    // getColumnIndex returns -1 for an absent column; the image fields then become
                    // null instead of throwing, unlike the required columns read with
                    // getColumnIndexOrThrow.
                    it.getColumnIndex("imagen").let { idx -> if (idx >= 0) it.getString(idx) else null }
                } catch (e: Exception) { null }
                val imagenUrl = try {
                    it.getColumnIndex("imagen_url").let { idx -> if (idx >= 0) it.getString(idx) else null }
                } catch (e: Exception) { null }
                val escalasJson = try {
                    it.getColumnIndex("escalas_precio_json").let { idx -> if (idx >= 0) it.getString(idx) else null }
                } catch (e: Exception) { null }
                // A blank or null scales value skips parsing and yields an empty list, as does
                // JSON that fails to decode.
                val escalas = if (!escalasJson.isNullOrBlank()) {
                    try { escalasAdapter.fromJson(escalasJson) ?: emptyList() } catch (e: Exception) { emptyList() }
                } else emptyList()

                list.add(
                    ProductoDto(
                        id = it.getInt(it.getColumnIndexOrThrow("id")),
                        codigo = it.getString(it.getColumnIndexOrThrow("codigo")),
                        codigoBarras = it.getString(it.getColumnIndexOrThrow("codigo_barras")),
                        nombre = it.getString(it.getColumnIndexOrThrow("nombre")),
                        categoriaNombre = it.getString(it.getColumnIndexOrThrow("categoria")),
                        imagen = imagen,
                        imagenUrl = imagenUrl,
                        precioBase = it.getDouble(it.getColumnIndexOrThrow("precio_base")),
                        stockDisponible = it.getDouble(it.getColumnIndexOrThrow("stock_disponible")),
                        semaforoStock = it.getString(it.getColumnIndexOrThrow("semaforo_stock")),
                        presentaciones = presentaciones,
                        escalasPrecio = escalas
                    )
                )
            }
        }
        return list
    }

    /* ── PEDIDOS OFFLINE ─────────────────────────────────────────────────────── */

    fun guardarPedidoOffline(request: CrearPedidoRequest, clienteNombre: String, total: Double): String {
        val db = dbHelper.writableDatabase
        // The temporary code is "OFF-" plus the local date and time to the second; it is what the
        // caller gets back and what eliminarPedidoOffline matches on.
        val tempCodigo = "OFF-" + SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(Date())
        val fechaCreacion = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
        
        // calcular subtotal e igv aproximados
        val sub = total / 1.18
        // The total is treated as tax-inclusive: for a total of 118.00, sub is 100.00 and igv is
        // 18.00.
        val igv = total - sub

        val values = ContentValues().apply {
            put("temp_codigo", tempCodigo)
            put("cliente_id", request.clienteId)
            put("cliente_nombre", clienteNombre)
            put("condicion_pago", request.condicionPago)
            put("dias_credito", request.diasCredito)
            put("subtotal", sub)
            put("igv", igv)
            put("total", total)
            put("observacion", request.observacion)
            put("gps_lat", request.gpsLat ?: "")
            put("gps_lng", request.gpsLng ?: "")
            // Only the line requests are kept, as JSON; syncPendingOrders rebuilds the full
            // request from this column and the flat columns above.
            put("detalles_json", detReqAdapter.toJson(request.detalles))
            // New rows start as 'pendiente', the only state that syncPendingOrders selects and
            // that the pending count includes.
            put("estado_sync", "pendiente")
            put("created_at", fechaCreacion)
            // An empty server code marks the order as not yet accepted; getOfflineOrders shows the
            // temporary code until a sync fills it in.
            put("server_codigo", "")
        }
        db.insert(OfflineDbHelper.TABLE_PEDIDOS_OFFLINE, null, values)
        return tempCodigo
    }

    fun getPendingOfflineOrdersCount(): Int {
        val db = dbHelper.readableDatabase
        // COUNT always returns exactly one row, so the fallback of 0 below is reached only if the
        // cursor cannot move to it.
        val cursor = db.rawQuery("SELECT COUNT(*) FROM pedidos_offline WHERE estado_sync = 'pendiente'", null)
        cursor.use {
            if (it.moveToFirst()) return it.getInt(0)
        }
        return 0
    }

    fun getOfflineOrders(): List<PedidoResumenDto> {
        val list = mutableListOf<PedidoResumenDto>()
        val db = dbHelper.readableDatabase
        // Newest orders come first, assuming ids grow with each insert.
        val cursor = db.rawQuery("SELECT * FROM pedidos_offline ORDER BY id DESC", null)
        cursor.use {
            while (it.moveToNext()) {
                val estadoDb = it.getString(it.getColumnIndexOrThrow("estado_sync"))
                val serverCodigo = it.getString(it.getColumnIndexOrThrow("server_codigo"))
                val tempCodigo = it.getString(it.getColumnIndexOrThrow("temp_codigo"))
                
                // Any state other than the two named ones, including 'sincronizado', is shown as
                // synced.
                val displayEstado = when (estadoDb) {
                    "pendiente" -> "offline_pendiente"
                    "error_stock" -> "error_stock"
                    else -> "sincronizado"
                }
                
                // For example, after a successful sync the server's code replaces the local "OFF-"
                // code in the list.
                val displayCodigo = if (serverCodigo.isNotEmpty()) serverCodigo else tempCodigo

                val detallesJsonOfflineStr = try {
                    it.getString(it.getColumnIndexOrThrow("detalles_json"))
                } catch (e: Exception) { "" }

                val parsedDetalles = try {
                    if (!detallesJsonOfflineStr.isNullOrEmpty()) {
                        val requests = detReqAdapter.fromJson(detallesJsonOfflineStr) ?: emptyList()
                        // Product names and presentations come from the current product cache. A
                        // product missing from it shows as "Producto #id", and a missing
                        // presentation shows as "UND".
                        val localProds = getCachedProductos().associateBy { it.id }
                        requests.map { req ->
                            val prod = localProds[req.productoId]
                            val pres = prod?.presentaciones?.find { it.id == req.presentacionId }
                            PedidoDetalleItemDto(
                                productoId = req.productoId,
                                presentacionId = req.presentacionId,
                                productoNombre = prod?.nombre ?: "Producto #${req.productoId}",
                                productoCodigo = prod?.codigo,
                                unidadAbrev = pres?.nombre ?: "UND",
                                presentacionNombre = pres?.nombre ?: "UND",
                                cantidad = req.cantidadPresentacion,
                                precioUnitario = req.precioUnitario,
                                subtotal = req.subtotal
                            )
                        }
                    } else null
                } catch (e: Exception) { null }

                list.add(
                    PedidoResumenDto(
                        id = it.getInt(it.getColumnIndexOrThrow("id")),
                        codigo = displayCodigo,
                        fecha = it.getString(it.getColumnIndexOrThrow("created_at")),
                        total = String.format("%.2f", it.getDouble(it.getColumnIndexOrThrow("total"))),
                        condicionPago = it.getString(it.getColumnIndexOrThrow("condicion_pago")),
                        estado = displayEstado,
                        createdAt = it.getString(it.getColumnIndexOrThrow("created_at")),
                        clienteNombre = it.getString(it.getColumnIndexOrThrow("cliente_nombre")),
                        clienteDocumento = "",
                        clienteId = try { it.getInt(it.getColumnIndexOrThrow("cliente_id")) } catch (e: Exception) { null },
                        diasCredito = try { it.getInt(it.getColumnIndexOrThrow("dias_credito")) } catch (e: Exception) { 7 },
                        observacion = try { it.getString(it.getColumnIndexOrThrow("observacion")) } catch (e: Exception) { "" },
                        itemsCount = parsedDetalles?.size ?: 1,
                        detalles = parsedDetalles
                    )
                )
            }
        }
        return list
    }

    /**
     * Recorre los pedidos offline pendientes y los envía al servidor.
     */
    suspend fun syncPendingOrders(
        apiService: ApiService,
        token: String
    ): Pair<Int, Int> { // (syncedCount, errorCount)
        val db = dbHelper.writableDatabase
        var synced = 0
        var errors = 0

        // Rows already synced or marked 'error_stock' are skipped, so each call works only on
        // orders still waiting.
        val cursor = db.rawQuery("SELECT * FROM pedidos_offline WHERE estado_sync = 'pendiente'", null)
        cursor.use {
            while (it.moveToNext()) {
                val rowId = it.getInt(it.getColumnIndexOrThrow("id"))
                val clienteId = it.getInt(it.getColumnIndexOrThrow("cliente_id"))
                val condicionPago = it.getString(it.getColumnIndexOrThrow("condicion_pago"))
                val diasCredito = it.getInt(it.getColumnIndexOrThrow("dias_credito"))
                val observacion = it.getString(it.getColumnIndexOrThrow("observacion"))
                // Empty GPS strings were stored for null coordinates and are turned back into null
                // here before being sent.
                val gpsLat = it.getString(it.getColumnIndexOrThrow("gps_lat")).takeIf { it.isNotEmpty() }
                val gpsLng = it.getString(it.getColumnIndexOrThrow("gps_lng")).takeIf { it.isNotEmpty() }
                val detallesJson = it.getString(it.getColumnIndexOrThrow("detalles_json"))

                val details = try {
                    detReqAdapter.fromJson(detallesJson) ?: emptyList()
                } catch (e: Exception) {
                    emptyList()
                }

                // A row with no readable details is counted as an error but stays 'pendiente', so
                // it is picked up again on every later call.
                if (details.isEmpty()) {
                    errors++
                    continue
                }

                val req = CrearPedidoRequest(
                    clienteId = clienteId,
                    condicionPago = condicionPago,
                    diasCredito = diasCredito,
                    observacion = observacion,
                    gpsLat = gpsLat,
                    gpsLng = gpsLng,
                    detalles = details
                )

                // Each pending row ends one of three ways. An accepted order is marked
                // 'sincronizado'. A rejected order is marked 'error_stock' and is never resent,
                // because only 'pendiente' rows are selected. An exception, an expired session
                // (401) or a server error (5xx) leaves the row 'pendiente', so the next call
                // retries it.
                try {
                    val response = apiService.crearPedido(req, token)
                    // Success needs both an HTTP 2xx status and the body's own success flag; a 2xx
                    // reply whose flag is false falls through to the checks below.
                    val success = response.isSuccessful && response.body()?.success == true

                    if (success) {
                        // The server's code is saved so getOfflineOrders can show it in place of
                        // the temporary one.
                        val serverCodigo = response.body()?.codigo ?: ""
                        val values = ContentValues().apply {
                            put("estado_sync", "sincronizado")
                            put("server_codigo", serverCodigo)
                        }
                        // Rows are updated by their local id, which stays fixed while the state
                        // and codes change.
                        db.update(OfflineDbHelper.TABLE_PEDIDOS_OFFLINE, values, "id = ?", arrayOf(rowId.toString()))
                        synced++
                    } else if (response.code() == 401 || response.code() >= 500) {
                        errors++
                    } else {
                        // Extraer el mensaje de error devuelto por el servidor
                        val specificMsg = try {
                            val errBody = response.errorBody()?.string()
                            if (!errBody.isNullOrEmpty()) {
                                val json = JSONObject(errBody)
                                // The message prefers "message", then "error", then a generic
                                // text; a body that is not a JSON object makes JSONObject throw,
                                // and the catch gives "Error <code>".
                                json.optString("message", json.optString("error", "Error en servidor"))
                            } else {
                                response.message().ifEmpty { "Error ${response.code()}" }
                            }
                        } catch (e: Exception) {
                            "Error ${response.code()}"
                        }

                        // Actualizar el pedido local con el mensaje de error para verlo en el historial
                        val values = ContentValues().apply {
                            put("estado_sync", "error_stock")
                            // The first 80 characters of the original note are kept, then the
                            // marker and the message, and the whole text is cut to 250 characters;
                            // a 100-character note keeps only its first 80.
                            put("observacion", "${observacion.take(80)} | [ERROR STOCK/SYNC]: $specificMsg".take(250))
                        }
                        db.update(OfflineDbHelper.TABLE_PEDIDOS_OFFLINE, values, "id = ?", arrayOf(rowId.toString()))
                        // Rejected orders count toward errors just as retryable failures do, so
                        // the returned pair does not tell the two apart.
                        errors++
                    }
                } catch (e: Exception) {
                    // Fallo de red u otro error: el pedido se queda como 'pendiente'
                    errors++
                }
            }
        }
        // First is the number of orders accepted in this call, second is every row that was not
        // accepted, for whatever reason.
        return Pair(synced, errors)
    }

    /**
     * Sincronización completa del vendedor:
     * 1. Sube pedidos pendientes al servidor
     * 2. Descarga el catálogo actualizado y lo guarda en el cache local
     * 3. Descarga los clientes y los guarda en el cache local
     */
    suspend fun autoSync(
        apiService: ApiService,
        token: String,
        almacenId: Int = 1
    ): SyncResult {
        // ── Paso 1: Subir pedidos pendientes ────────────────────────────
        val (pendingSynced, pendingErrors) = try {
            // A failure in the upload step, such as a database error, is turned into (0, 0) so the
            // catalog and customer refresh below still run.
            syncPendingOrders(apiService, token)
        } catch (_: Exception) {
            Pair(0, 0)
        }

        // ── Paso 2: Descargar catálogo fresco SIEMPRE ─────────────────
        var productosCount = 0
        var clientesCount = 0

        try {
            val prodResp = apiService.getProductos(bearerToken = token)
            if (prodResp.isSuccessful && prodResp.body()?.success == true) {
                val productos = prodResp.body()?.productos ?: emptyList()
                // An empty product list from the server leaves the old cache in place instead of
                // clearing it, and the count stays 0.
                if (productos.isNotEmpty()) {
                    cacheProductos(productos)
                    productosCount = productos.size
                }
            }
        } catch (_: Exception) {}

        try {
            val cliResp = apiService.getMiDia(token, "todos")
            if (cliResp.isSuccessful && cliResp.body()?.success == true) {
                val clientes = cliResp.body()?.clientes ?: emptyList()
                if (clientes.isNotEmpty()) {
                    cacheClientes(clientes)
                    clientesCount = clientes.size
                }
            }
        } catch (_: Exception) {}

        // Uploaded orders, when there are any, take over the message; otherwise it reports the
        // catalog and customer counts.
        val message = if (pendingSynced > 0) {
            "Sincronizados $pendingSynced pedidos pendientes y $productosCount productos con MySQL."
        } else {
            "Catálogo (${productosCount} prods) y $clientesCount clientes actualizados con MySQL."
        }

        return SyncResult(
            success = productosCount > 0 || clientesCount > 0 || pendingSynced > 0,
            syncedOrders = pendingSynced,
            failedOrders = pendingErrors,
            totalProducts = productosCount,
            totalClients = clientesCount,
            timestamp = java.util.Date(),
            message = message
        )
    }

    fun eliminarPedidoOffline(tempCodigo: String): Boolean {
        val db = dbHelper.writableDatabase
        // Deletes by temporary code whatever the sync state, so synced and rejected orders can be
        // removed too; returns true when at least one row matched.
        val deleted = db.delete(OfflineDbHelper.TABLE_PEDIDOS_OFFLINE, "temp_codigo = ?", arrayOf(tempCodigo))
        return deleted > 0
    }
}
