// Stand-in for the seller's ERP server, used by the tests and the README's start command; it is NOT the real server.
// It serves every endpoint of data/api/ApiService.kt on 127.0.0.1 from in-memory data (ErpStubData.kt), reading and
// writing JSON through the app's own data/model classes, so that the field names are the app's.
package com.evbebex.vendedor.stubs

import com.evbebex.vendedor.data.model.AprobarPedidoRequest
import com.evbebex.vendedor.data.model.AprobarPedidoResponse
import com.evbebex.vendedor.data.model.BarcodeItemDto
import com.evbebex.vendedor.data.model.BarcodeSearchResponse
import com.evbebex.vendedor.data.model.CarteraResponse
import com.evbebex.vendedor.data.model.ClienteDeudorDto
import com.evbebex.vendedor.data.model.ClienteDto
import com.evbebex.vendedor.data.model.CobranzaDetalleDto
import com.evbebex.vendedor.data.model.CobroRequest
import com.evbebex.vendedor.data.model.CobroResponse
import com.evbebex.vendedor.data.model.ConvertirCotizacionRequest
import com.evbebex.vendedor.data.model.ConvertirCotizacionResponse
import com.evbebex.vendedor.data.model.CotizacionDetalleItemDto
import com.evbebex.vendedor.data.model.CotizacionDetalleResponse
import com.evbebex.vendedor.data.model.CotizacionDto
import com.evbebex.vendedor.data.model.CotizacionesResponse
import com.evbebex.vendedor.data.model.CrearCotizacionRequest
import com.evbebex.vendedor.data.model.CrearCotizacionResponse
import com.evbebex.vendedor.data.model.CrearPedidoRequest
import com.evbebex.vendedor.data.model.CrearPedidoResponse
import com.evbebex.vendedor.data.model.DetallePedidoRequest
import com.evbebex.vendedor.data.model.GuardarAvanceResponse
import com.evbebex.vendedor.data.model.ItemConflictoStockDto
import com.evbebex.vendedor.data.model.LiquidacionResumenDto
import com.evbebex.vendedor.data.model.LoginRequest
import com.evbebex.vendedor.data.model.LoginResponse
import com.evbebex.vendedor.data.model.MiCuadreResponse
import com.evbebex.vendedor.data.model.MiDiaResponse
import com.evbebex.vendedor.data.model.MisPedidosResponse
import com.evbebex.vendedor.data.model.PedidoDetalleItemDto
import com.evbebex.vendedor.data.model.PedidoResumenDto
import com.evbebex.vendedor.data.model.PerfilResponse
import com.evbebex.vendedor.data.model.ProductoDto
import com.evbebex.vendedor.data.model.ProductosResponse
import com.evbebex.vendedor.data.model.RechazarPedidoRequest
import com.evbebex.vendedor.data.model.ResumenHoyDto
import com.evbebex.vendedor.data.model.UserDto
import com.evbebex.vendedor.data.model.VentaPendienteDto
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.text.Normalizer
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/** One request as it reached the stand-in (path includes /app/), with the status it got. */
class StubRequest(val method: String, val path: String, val query: String?, val body: String, val status: Int)

/**
 * Error statuses follow what the app's code reads: POST pedidos failures are 4xx with {success,message,error[,items]}
 * (OfflineSyncManager reads the error body); a stock conflict on pedidos/aprobar and every refusal of POST cobrar and
 * guardar-avance are HTTP 200 with success=false (the app reads response.body()); login and tokens answer 401; unknown
 * ids 404; malformed bodies 400.
 */
class ErpStubServer(private val requestedPort: Int = 0) {
    private val lock = Any()
    private var data = ErpStubData.seed()
    private val tokens = mutableMapOf<String, Int>()
    private val log = mutableListOf<StubRequest>()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private val random = SecureRandom()
    private val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private val mapType = Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)

    val port: Int get() = server?.address?.port ?: error("ErpStubServer is not started")
    val baseUrl: String get() = "http://127.0.0.1:$port/app/"

    fun start(): ErpStubServer {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0)
        s.createContext("/") { handle(it) }
        executor = Executors.newCachedThreadPool { r -> Thread(r, "erp-stub").apply { isDaemon = true } }
        s.executor = executor
        s.start()
        server = s
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
    }

    /** Fresh seed data; issued tokens stay valid (the users are the same). */
    fun reset() = synchronized(lock) { data = ErpStubData.seed(); log.clear(); offline = false }

    /** While true every connection is dropped unanswered, as on a phone without signal. */
    @Volatile var offline = false

    // ---- State, for tests to check what reached the server (copies of the lists, live records) ----
    val usuarios: List<StubUsuario> get() = synchronized(lock) { data.usuarios.toList() }
    val almacenes: List<StubAlmacen> get() = synchronized(lock) { data.almacenes.toList() }
    val productos: List<ProductoDto> get() = synchronized(lock) { data.productos.toList() }
    val clientes: List<StubCliente> get() = synchronized(lock) { data.clientes.toList() }
    val pedidos: List<StubPedido> get() = synchronized(lock) { data.pedidos.toList() }
    val cotizaciones: List<StubCotizacion> get() = synchronized(lock) { data.cotizaciones.toList() }
    val cobros: List<StubCobro> get() = synchronized(lock) { data.cobros.toList() }
    /** Liquidaciones: the seeded ones and one per POST guardar-avance. */
    val avances: List<StubLiquidacion> get() = synchronized(lock) { data.liquidaciones.toList() }
    val requests: List<StubRequest> get() = synchronized(lock) { log.toList() }
    /** stock[almacenId][productoId] in base units (a copy). */
    val stock: Map<Int, Map<Int, Double>> get() = synchronized(lock) { data.stock.mapValues { it.value.toMap() } }
    /** Base units in one almacén; almacenId 0 = all almacenes together. */
    fun stock(almacenId: Int, productoId: Int): Double = synchronized(lock) { disponible(almacenId, productoId) }
    fun setStock(almacenId: Int, productoId: Int, cantidadBase: Double) = synchronized(lock) { data.stock.getValue(almacenId)[productoId] = cantidadBase }
    fun saldoCliente(clienteId: Int): Double = synchronized(lock) { round2(ventasPendientes(clienteId).sumOf { it.saldo }) }
    /** A valid token for a seeded user without going through HTTP (for a test that starts logged in). */
    fun issueToken(usuario: String): String = synchronized(lock) { nuevoToken(data.usuarios.first { it.usuario == usuario }) }

    // ---- HTTP plumbing ----
    private class StubError(val status: Int, val body: Any) : Exception()
    private class Reply(val status: Int, val body: Any, val contentType: String = "application/json; charset=utf-8")

    private fun handle(ex: HttpExchange) {
        if (offline) { ex.close(); return }
        val uri = ex.requestURI
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val reply = try {
            synchronized(lock) {
                route(ex.requestMethod, uri.path.removePrefix("/app/").trimEnd('/'), query(uri.rawQuery), body, ex.requestHeaders.getFirst("Authorization"))
            }
        } catch (e: StubError) {
            Reply(e.status, e.body)
        } catch (e: JsonDataException) {
            Reply(400, err("Solicitud inválida: ${e.message}"))
        } catch (e: IOException) {
            Reply(400, err("Solicitud inválida: ${e.message}"))
        } catch (e: Exception) {
            Reply(500, err("Error interno del servidor: $e"))
        }
        val bytes = when (val b = reply.body) {
            is ByteArray -> b
            is Map<*, *> -> moshi.adapter<Map<String, Any?>>(mapType).toJson(@Suppress("UNCHECKED_CAST") (b as Map<String, Any?>)).toByteArray()
            else -> moshi.adapter(b.javaClass).toJson(b).toByteArray()
        }
        synchronized(lock) { log += StubRequest(ex.requestMethod, uri.path, uri.rawQuery, body, reply.status) }
        ex.responseHeaders.add("Content-Type", reply.contentType)
        ex.sendResponseHeaders(reply.status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        val k = it.substringBefore('='); val v = it.substringAfter('=', "")
        URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
    }

    private fun err(msg: String) = mapOf("success" to false, "message" to msg, "error" to msg)
    private fun fail(status: Int, msg: String): Nothing = throw StubError(status, err(msg))
    private inline fun <reified T> parse(body: String): T =
        moshi.adapter(T::class.java).fromJson(body) ?: fail(400, "Solicitud inválida: cuerpo vacío")

    private val rutas = setOf("productos", "mi-dia", "buscar-barra", "pedidos", "pedidos/aprobar", "pedidos/rechazar", "cotizaciones",
        "cotizaciones/detalle", "cotizaciones/convertir", "cartera", "cobrar", "mi-cuadre", "guardar-avance", "perfil")

    private fun route(method: String, path: String, q: Map<String, String>, body: String, auth: String?): Reply {
        if (path == "api/v1/auth/login") return if (method == "POST") login(body) else fail(405, "Método no permitido")
        // Opened by a PDF viewer intent, which carries no token.
        if (path.startsWith("cotizaciones/pdf/") && method == "GET") return pdf(path.removePrefix("cotizaciones/pdf/").removeSuffix(".pdf"))
        if (!path.startsWith("api/v1/vendedor/")) fail(404, "Ruta no encontrada: /app/$path")
        val u = usuarioDe(auth)
        val ruta = path.removePrefix("api/v1/vendedor/")
        return when ("$method $ruta") {
            "GET productos" -> productos(q)
            "GET mi-dia" -> miDia(q)
            "GET buscar-barra" -> buscarBarra(q)
            "GET pedidos" -> misPedidos(u, q)
            "POST pedidos" -> crearPedido(u, body)
            "POST pedidos/aprobar" -> aprobar(u, body)
            "POST pedidos/rechazar" -> rechazar(u, body)
            "GET cotizaciones" -> listarCotizaciones(u, q)
            "POST cotizaciones" -> crearCotizacion(u, body)
            "GET cotizaciones/detalle" -> detalleCotizacion(u, q)
            "POST cotizaciones/convertir" -> convertir(u, body)
            "GET cartera" -> cartera()
            "POST cobrar" -> cobrar(u, body)
            "GET mi-cuadre" -> miCuadre(u)
            "POST guardar-avance" -> guardarAvance(u)
            "GET perfil" -> perfil(u)
            else -> if (ruta in rutas) fail(405, "Método no permitido") else fail(404, "Ruta no encontrada: /app/$path")
        }
    }

    // ---- Auth ----
    private fun nuevoToken(u: StubUsuario): String {
        val t = ByteArray(24).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
        tokens[t] = u.id
        return t
    }

    private fun usuarioDe(auth: String?): StubUsuario {
        // Exactly "Bearer <token>": a doubled "Bearer Bearer …" is refused like a wrong token.
        val id = auth?.takeIf { it.startsWith("Bearer ") }?.let { tokens[it.removePrefix("Bearer ")] }
        return data.usuarios.firstOrNull { it.id == id } ?: throw StubError(401, mapOf("success" to false, "message" to "No autorizado"))
    }

    private fun userDto(u: StubUsuario) = UserDto(u.id, u.nombre, u.usuario, u.email, u.telefono, 3, "Vendedor")

    private fun login(body: String): Reply {
        val r = parse<LoginRequest>(body)
        if (r.usuario.isBlank() || r.password.isEmpty()) throw StubError(400, LoginResponse(false, "Ingrese usuario y contraseña"))
        val u = data.usuarios.firstOrNull { it.usuario == r.usuario.trim() && it.password == r.password }
            ?: throw StubError(401, LoginResponse(false, "Usuario o contraseña incorrectos"))
        return Reply(200, LoginResponse(true, "Bienvenido, ${u.nombre}", nuevoToken(u), userDto(u)))
    }

    // ---- Dates and text ----
    private val fechaHora = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    private fun now() = LocalDateTime.now()
    private fun hoy() = LocalDate.now()
    private fun fh(t: LocalDateTime) = t.format(fechaHora)
    private fun money(v: Double) = String.format(Locale.US, "%.2f", v)
    private fun norm(s: String?) = Normalizer.normalize(s.orEmpty(), Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "").lowercase().trim()
    private fun coincide(q: String?, vararg campos: String?): Boolean {
        val palabras = norm(q).split(Regex("\\s+")).filter { it.isNotEmpty() }
        val texto = campos.joinToString(" ") { norm(it) }
        return palabras.all { it in texto }
    }
    private fun intParam(q: Map<String, String>, k: String): Int? =
        q[k]?.takeIf { it.isNotBlank() }?.let { it.trim().toIntOrNull() ?: fail(400, "Parámetro $k no válido: $it") }

    // ---- Catalog and stock ----
    private fun validarAlmacen(id: Int) { if (id != 0 && data.almacenes.none { it.id == id }) fail(400, "Almacén no existe: $id") }
    private fun nombreAlmacen(id: Int) = data.almacenes.firstOrNull { it.id == id }?.nombre ?: "todos los almacenes"

    private fun disponible(almacenId: Int, productoId: Int): Double =
        if (almacenId == 0) data.stock.values.sumOf { it[productoId] ?: 0.0 } else data.stock[almacenId]?.get(productoId) ?: 0.0

    private fun productoDto(p: ProductoDto, almacenId: Int): ProductoDto {
        val s = disponible(almacenId, p.id)
        val semaforo = when { s <= 0 -> "rojo"; s <= p.stockMinimo -> "amarillo"; else -> "verde" }
        return p.copy(stockDisponible = s, stockFisico = s, semaforoStock = semaforo, agotado = s <= 0)
    }

    private fun productos(q: Map<String, String>): Reply {
        val categoria = intParam(q, "categoria_id")
        val almacen = intParam(q, "almacen_id") ?: 0
        validarAlmacen(almacen)
        val lista = data.productos.filter { p ->
            (categoria == null || categoria == 0 || p.categoriaId == categoria) &&
                coincide(q["q"], p.nombre, p.codigo, p.codigoBarras, p.categoriaNombre, p.presentaciones.joinToString(" ") { it.codigoBarras.orEmpty() })
        }.map { productoDto(it, almacen) }
        return Reply(200, ProductosResponse(true, lista.size, almacen, data.categorias, lista))
    }

    private fun buscarBarra(q: Map<String, String>): Reply {
        val codigo = q["codigo"]?.trim().orEmpty()
        if (codigo.isEmpty()) throw StubError(400, BarcodeSearchResponse(false, error = "Ingrese un código de barras"))
        // The product's own code first (its barcode is also its UND presentation's), then the presentations' codes.
        data.productos.firstOrNull { it.codigoBarras == codigo || it.codigo.equals(codigo, ignoreCase = true) }?.let { p ->
            val base = p.presentaciones.firstOrNull { it.cantidadBase == 1 }
            return Reply(200, BarcodeSearchResponse(true, "producto", BarcodeItemDto(p.id, p.codigo, p.nombre, base?.id, base?.nombre,
                1, base?.precio ?: p.precioBase, p.precioBase, disponible(0, p.id), p.presentaciones)))
        }
        for (p in data.productos) {
            val pres = p.presentaciones.firstOrNull { it.codigoBarras == codigo } ?: continue
            return Reply(200, BarcodeSearchResponse(true, "presentacion", BarcodeItemDto(p.id, p.codigo, p.nombre, pres.id, pres.nombre,
                pres.cantidadBase, pres.precio, p.precioBase, disponible(0, p.id), p.presentaciones)))
        }
        throw StubError(404, BarcodeSearchResponse(false, error = "Producto no encontrado para el código $codigo"))
    }

    /** Lines checked against the catalog; the unit price is the one sent (the app applies scales and min/max). */
    private fun lineasDe(detalles: List<DetallePedidoRequest>): List<StubLinea> = detalles.mapIndexed { i, d ->
        if (d.cantidadPresentacion <= 0) fail(400, "Línea ${i + 1}: la cantidad debe ser mayor a 0")
        if (d.precioUnitario <= 0) fail(400, "Línea ${i + 1}: el precio debe ser mayor a 0")
        data.linea(d.productoId, d.presentacionId, d.cantidadPresentacion, d.precioUnitario, d.factorConversion)
            ?: fail(404, "Producto no encontrado (id ${d.productoId})")
    }

    /** Splits lines into those the almacén can serve (in order, sharing each product's stock) and the short ones. */
    private fun asignar(almacenId: Int, lineas: List<StubLinea>): Pair<List<StubLinea>, List<ItemConflictoStockDto>> {
        val resto = mutableMapOf<Int, Double>()
        val ok = mutableListOf<StubLinea>(); val faltan = mutableListOf<ItemConflictoStockDto>()
        for (l in lineas) {
            val hay = resto.getOrPut(l.productoId) { disponible(almacenId, l.productoId) }
            if (hay + 1e-9 >= l.cantidadBase) { ok += l; resto[l.productoId] = hay - l.cantidadBase }
            else faltan += ItemConflictoStockDto(l.id, l.productoId, l.productoNombre, l.productoCodigo, l.cantidadPresentacion, l.cantidadBase, hay, l.subtotal)
        }
        return ok to faltan
    }

    /** Takes the lines' base units from the almacén (almacén 0: from each almacén in turn). Checked before. */
    private fun tomarStock(almacenId: Int, lineas: List<StubLinea>): List<StubMovimiento> {
        val movs = mutableListOf<StubMovimiento>()
        val orden = if (almacenId == 0) data.almacenes.map { it.id } else listOf(almacenId)
        for (l in lineas) {
            var falta = l.cantidadBase
            for (a in orden) {
                val m = data.stock.getValue(a); val x = min(falta, m[l.productoId] ?: 0.0)
                if (x > 0) { m[l.productoId] = (m[l.productoId] ?: 0.0) - x; movs += StubMovimiento(a, l.productoId, x); falta -= x }
            }
        }
        return movs
    }

    private fun moverStock(movs: List<StubMovimiento>, signo: Int) = movs.forEach {
        val m = data.stock.getValue(it.almacenId); m[it.productoId] = (m[it.productoId] ?: 0.0) + signo * it.cantidadBase
    }

    // ---- Clients ----
    private fun ventasPendientes(clienteId: Int) =
        data.pedidos.filter { it.clienteId == clienteId && it.estado == "aprobado" && it.saldo > 0.0049 }.sortedBy { it.aprobadoAt }

    private fun clienteDto(c: StubCliente): ClienteDto {
        val saldo = round2(ventasPendientes(c.id).sumOf { it.saldo })
        return ClienteDto(c.id, c.nombre, c.tipoDocumento, c.documento, c.telefono, c.direccion, c.zona, c.grupoVisita, c.diaVisita,
            c.diaVisita == ErpStubData.diaDe(hoy()), c.limiteCredito, saldo, round2(maxOf(0.0, c.limiteCredito - saldo)),
            saldo > 0 && saldo >= c.limiteCredito, c.latitud, c.longitud, c.latitud != null && c.longitud != null)
    }

    private fun miDia(q: Map<String, String>): Reply {
        val todos = data.clientes.map { clienteDto(it) }
        val filtro = q["filtro"]?.trim()?.lowercase().orEmpty().ifEmpty { "ruta_hoy" }
        val porFiltro = when (filtro) {
            "ruta_hoy" -> todos.filter { it.esRutaHoy }
            "todos" -> todos
            "con_deuda" -> todos.filter { it.saldoDeuda > 0 }
            "con_gps" -> todos.filter { it.tieneGps }
            else -> fail(400, "Filtro no válido: $filtro (ruta_hoy, todos, con_deuda, con_gps)")
        }.filter { coincide(q["q"], it.nombre, it.documento) }
        val ruta = todos.filter { it.esRutaHoy }
        return Reply(200, MiDiaResponse(true, ErpStubData.diaDe(hoy()), hoy().toString(), porFiltro.size, ruta.size,
            round2(ruta.sumOf { it.saldoDeuda }), porFiltro))
    }

    private fun cliente(id: Int) = data.clientes.firstOrNull { it.id == id }

    private fun distanciaMetros(c: StubCliente, lat: String?, lng: String?): Int? {
        val la1 = lat?.toDoubleOrNull() ?: return null; val lo1 = lng?.toDoubleOrNull() ?: return null
        val la2 = c.latitud?.toDoubleOrNull() ?: return null; val lo2 = c.longitud?.toDoubleOrNull() ?: return null
        val r = Math::toRadians
        val a = sin(r(la2 - la1) / 2).let { it * it } + cos(r(la1)) * cos(r(la2)) * sin(r(lo2 - lo1) / 2).let { it * it }
        return Math.round(6_371_000 * 2 * atan2(sqrt(a), sqrt(1 - a))).toInt()
    }

    // ---- Pedidos ----
    /** Orígenes that make a preventa (estado "pendiente", stock taken on approval); any other origen is a sale now. */
    private val origenesPreventa = setOf("preventa", "ruta", "mi_dia", "carrito", "app", "movil", "cotizacion")
    private val mediosDigitales = setOf("yape", "plin", "yape_plin", "transferencia", "tarjeta", "deposito")

    private fun pedidoPropio(u: StubUsuario, id: Int) = data.pedidos.firstOrNull { it.id == id && it.vendedorId == u.id }
        ?: fail(404, "Pedido no encontrado (id $id)")

    private fun crearPedido(u: StubUsuario, body: String): Reply {
        val r = parse<CrearPedidoRequest>(body)
        val c = cliente(r.clienteId) ?: fail(404, "Cliente no encontrado (id ${r.clienteId})")
        if (r.detalles.isEmpty()) fail(400, "El pedido no tiene productos")
        validarAlmacen(r.almacenId)
        val condicion = r.condicionPago.trim().lowercase()
        if (condicion != "contado" && condicion != "credito") fail(400, "Condición de pago no válida: ${r.condicionPago}")
        if (condicion == "credito" && r.diasCredito <= 0) fail(400, "Los días de crédito deben ser mayores a 0")
        val previo = r.pedidoId?.let { pedidoPropio(u, it) }
        if (previo != null) {
            if (previo.estado == "rechazado") fail(409, "El pedido ${previo.codigo} está rechazado y no se puede editar")
            if (previo.pagado > 0) fail(409, "El pedido ${previo.codigo} tiene cobros registrados y no se puede editar")
            if (previo.estado == "aprobado" && !previo.esCredito && previo.liquidacionId != null) fail(409, "El pedido ${previo.codigo} ya fue liquidado y no se puede editar")
        }
        val lineas = lineasDe(r.detalles)
        val total = round2(lineas.sumOf { it.subtotal })
        val preventa = r.origen.trim().lowercase() in origenesPreventa
        var efectivo = 0.0; var digital = 0.0; var vuelto: Double? = null
        val medio = if (condicion == "credito") "credito" else r.medioPago.trim().lowercase()
        when {
            condicion == "credito" -> {}
            medio == "efectivo" -> {
                val recibido = r.montoRecibido
                if (recibido != null && recibido + 0.005 < total) fail(400, "El monto recibido (S/ ${money(recibido)}) es menor al total (S/ ${money(total)})")
                efectivo = total; vuelto = recibido?.let { round2(it - total) } ?: r.vuelto
            }
            medio == "mixto" -> {
                efectivo = r.montoEfectivo ?: 0.0; digital = r.montoDigital ?: 0.0
                if (efectivo <= 0 || digital <= 0) fail(400, "En pago mixto, ambos montos (efectivo y digital) deben ser mayores a 0")
                if (abs(efectivo + digital - total) > 0.01) fail(400, "Pago mixto: efectivo S/ ${money(efectivo)} + digital S/ ${money(digital)} no suma el total S/ ${money(total)}")
            }
            medio in mediosDigitales -> digital = total
            else -> fail(400, "Medio de pago no válido: ${r.medioPago}")
        }
        // An edit first gives back what the pedido took, so its own stock and debt count for the new lines.
        val antes = previo?.movimientos.orEmpty()
        moverStock(antes, +1)
        try {
            if (condicion == "credito") {
                if (c.limiteCredito <= 0) fail(409, "El cliente ${c.nombre} no tiene línea de crédito")
                val saldo = round2(ventasPendientes(c.id).filter { it !== previo }.sumOf { it.saldo })
                if (saldo + total > c.limiteCredito + 0.005)
                    fail(409, "Crédito insuficiente para ${c.nombre}: disponible S/ ${money(maxOf(0.0, c.limiteCredito - saldo))}, pedido S/ ${money(total)}")
            }
            if (!preventa) {
                val faltan = asignar(r.almacenId, lineas).second
                if (faltan.isNotEmpty()) {
                    val msg = "Stock insuficiente en ${nombreAlmacen(r.almacenId)}: " + faltan.joinToString("; ") {
                        "${it.productoNombre} (solicitado ${it.cantidadBase.fmt()} und, disponible ${it.disponible.fmt()} und)"
                    }
                    throw StubError(409, err(msg) + ("items" to faltan))
                }
            }
        } catch (e: StubError) {
            moverStock(antes, -1)
            throw e
        }
        val ahora = now()
        val p = previo ?: StubPedido(data.nextPedidoId++, "NV-%06d".format(data.nextNumero), "NV01", "%06d".format(data.nextNumero++), u.id, ahora)
            .also { data.pedidos += it }
        p.clienteId = c.id; p.condicionPago = condicion; p.diasCredito = if (condicion == "credito") r.diasCredito else 0
        p.observacion = r.observacion; p.origen = r.origen; p.almacenId = r.almacenId; p.medioPago = medio
        p.montoRecibido = r.montoRecibido; p.montoEfectivo = efectivo; p.montoDigital = digital
        p.canalDigital = r.canalDigital; p.referencia = r.referencia; p.vuelto = vuelto
        p.gpsLat = r.gpsLat; p.gpsLng = r.gpsLng; p.gpsDistanciaMetros = distanciaMetros(c, r.gpsLat, r.gpsLng)
        p.lineas = lineas; p.updatedAt = ahora; p.pagado = 0.0; p.liquidacionId = null
        if (preventa) {
            p.estado = "pendiente"; p.movimientos = emptyList(); p.ventaId = null; p.aprobadoAt = null
        } else {
            p.estado = "aprobado"; p.movimientos = tomarStock(p.almacenId, lineas)
            p.ventaId = p.ventaId ?: data.nextVentaId++; p.aprobadoAt = ahora
        }
        val msg = (if (preventa) "Pedido ${p.codigo} " else "Nota de venta ${p.codigo} ") +
            (if (previo != null) "actualizado" else if (preventa) "registrado como preventa" else "registrada")
        return Reply(200, CrearPedidoResponse(true, msg, null, p.id, p.ventaId, p.codigo, p.serie, p.numero, "NOTA DE VENTA", c.nombre,
            p.subtotal, p.igv, p.total, p.condicionPago, p.gpsDistanciaMetros, p.gpsDistanciaMetros?.let { it <= 100 }, fh(p.updatedAt)))
    }

    private fun Double.fmt() = if (this % 1.0 == 0.0) toLong().toString() else String.format(Locale.US, "%.2f", this)

    private fun pedidoDto(p: StubPedido): PedidoResumenDto {
        val c = cliente(p.clienteId)
        return PedidoResumenDto(p.id, p.codigo, fh(p.createdAt), money(p.total), p.condicionPago, p.medioPago, p.estado,
            p.gpsDistanciaMetros, p.gpsDistanciaMetros?.let { if (it <= 100) 1 else 0 }, fh(p.createdAt), c?.nombre.orEmpty(),
            c?.documento.orEmpty(), p.clienteId, p.diasCredito, p.observacion, p.lineas.size,
            p.lineas.map { PedidoDetalleItemDto(it.productoId, it.presentacionId, it.productoNombre, it.productoCodigo, it.presentacionNombre,
                it.presentacionNombre, it.cantidadPresentacion, it.precioUnitario, it.subtotal) })
    }

    private fun misPedidos(u: StubUsuario, q: Map<String, String>): Reply {
        val estado = when (val e = q["estado"]?.trim()?.lowercase().orEmpty()) {
            "", "todos", "todas" -> null
            "pendiente", "pendientes", "preventa" -> "pendiente"
            "aprobado", "aprobados" -> "aprobado"
            "rechazado", "rechazados" -> "rechazado"
            else -> fail(400, "Estado no válido: $e")
        }
        val hoy = hoy()
        val desde: LocalDate? = when (val f = q["fecha"]?.trim()?.lowercase().orEmpty()) {
            "", "todos", "todas", "historial" -> null
            "hoy" -> hoy
            "semana" -> hoy.minusDays(6)
            else -> runCatching { LocalDate.parse(f) }.getOrElse { fail(400, "Fecha no válida: $f (hoy, semana, historial o aaaa-mm-dd)") }
        }
        val hasta: LocalDate? = q["fecha"]?.trim()?.let { f -> runCatching { LocalDate.parse(f) }.getOrNull() }
        val lista = data.pedidos.filter { p ->
            val d = p.createdAt.toLocalDate()
            p.vendedorId == u.id && (estado == null || p.estado == estado) && (desde == null || !d.isBefore(desde)) && (hasta == null || !d.isAfter(hasta))
        }.sortedWith(compareByDescending<StubPedido> { it.createdAt }.thenByDescending { it.id })
        return Reply(200, MisPedidosResponse(true, lista.map { pedidoDto(it) }))
    }

    private fun aprobar(u: StubUsuario, body: String): Reply {
        val r = parse<AprobarPedidoRequest>(body)
        val p = pedidoPropio(u, r.pedidoId)
        if (p.estado != "pendiente") fail(409, "El pedido ${p.codigo} ya está ${p.estado}")
        val (ok, faltan) = asignar(p.almacenId, p.lineas)
        val excluidos = faltan.map { it.productoNombre }
        if (faltan.isNotEmpty() && (!r.confirmarParcial || ok.isEmpty())) {
            val msg = if (ok.isEmpty()) "Ningún producto del pedido ${p.codigo} tiene stock en ${nombreAlmacen(p.almacenId)}"
                else "Stock insuficiente en ${nombreAlmacen(p.almacenId)} para ${faltan.size} producto(s) del pedido ${p.codigo}"
            return Reply(200, AprobarPedidoResponse(false, msg, msg, true, faltan, ok.isNotEmpty(), round2(ok.sumOf { it.subtotal }), excluidos, p.id, p.estado))
        }
        if (faltan.isNotEmpty()) {
            p.lineas = ok
            p.observacion = (p.observacion + " | Aprobado parcial, sin stock: " + excluidos.joinToString(", ")).trimStart(' ', '|')
        }
        // A contado preventa is paid with the approved total, by its medio (mixto keeps its digital part).
        if (!p.esCredito) when (p.medioPago) {
            "efectivo" -> { p.montoEfectivo = p.total; p.montoDigital = 0.0 }
            "mixto" -> { p.montoDigital = round2(minOf(p.montoDigital, p.total)); p.montoEfectivo = round2(p.total - p.montoDigital) }
            else -> { p.montoEfectivo = 0.0; p.montoDigital = p.total }
        }
        p.movimientos = tomarStock(p.almacenId, p.lineas)
        p.estado = "aprobado"; p.ventaId = data.nextVentaId++; p.aprobadoAt = now(); p.updatedAt = p.aprobadoAt!!
        val msg = if (faltan.isEmpty()) "Pedido ${p.codigo} aprobado" else "Pedido ${p.codigo} aprobado parcialmente (total S/ ${money(p.total)})"
        return Reply(200, AprobarPedidoResponse(true, msg, null, false, emptyList(), true, p.total, excluidos, p.id, p.estado))
    }

    private fun rechazar(u: StubUsuario, body: String): Reply {
        val r = parse<RechazarPedidoRequest>(body)
        val p = pedidoPropio(u, r.pedidoId)
        if (p.estado != "pendiente") fail(409, "Solo se puede rechazar un pedido pendiente; ${p.codigo} está ${p.estado}")
        val motivo = r.motivo?.trim()?.takeIf { it.isNotEmpty() }
        p.estado = "rechazado"; p.motivoRechazo = motivo; p.updatedAt = now()
        p.observacion = listOf(p.observacion, "Rechazado" + (motivo?.let { ": $it" } ?: "")).filter { it.isNotBlank() }.joinToString(" | ")
        return Reply(200, mapOf("success" to true, "message" to "Pedido ${p.codigo} rechazado", "pedido_id" to p.id, "estado" to p.estado, "motivo" to motivo))
    }

    // ---- Cotizaciones ----
    private fun estadoDe(c: StubCotizacion) = if (c.estado == "vigente" && c.fechaValidez.isBefore(hoy())) "vencida" else c.estado
    private fun pdfUrl(c: StubCotizacion) = "${baseUrl}cotizaciones/pdf/${c.codigo}.pdf"

    private fun cotizacionDto(c: StubCotizacion): CotizacionDto {
        val u = data.usuarios.first { it.id == c.vendedorId }
        return CotizacionDto(c.id, c.codigo, c.clienteId, c.clienteNombre, c.destinatarioNombre, c.destinatarioCelular, c.destinatarioDireccion,
            u.id, u.nombre, fh(c.fecha), c.fechaValidez.toString(), c.subtotal, c.igv, c.total, estadoDe(c), c.pedidoId, c.lineas.size, c.observacion, pdfUrl(c))
    }

    private fun cotizacionPropia(u: StubUsuario, id: Int) = data.cotizaciones.firstOrNull { it.id == id && it.vendedorId == u.id }
        ?: fail(404, "Cotización no encontrada (id $id)")

    private fun crearCotizacion(u: StubUsuario, body: String): Reply {
        val r = parse<CrearCotizacionRequest>(body)
        if (r.detalles.isEmpty()) fail(400, "La cotización no tiene productos")
        val c = r.clienteId?.let { cliente(it) ?: fail(404, "Cliente no encontrado (id $it)") }
        val destinatario = r.destinatarioNombre.trim().takeIf { it.isNotEmpty() }
        val nombre = c?.nombre ?: destinatario ?: fail(400, "Indique el cliente o el nombre del destinatario")
        val validez = r.fechaValidez?.trim()?.takeIf { it.isNotEmpty() }?.let {
            runCatching { LocalDate.parse(it.take(10)) }.getOrElse { _ -> fail(400, "Fecha de validez no válida: $it") }
        } ?: hoy().plusDays(7)
        if (validez.isBefore(hoy())) fail(400, "La fecha de validez ya pasó: $validez")
        val lineas = lineasDe(r.detalles)
        val cot = StubCotizacion(data.nextCotizacionId, "COT-%06d".format(data.nextCotizacionId++), u.id, c?.id, nombre, destinatario,
            r.destinatarioCelular?.trim()?.takeIf { it.isNotEmpty() }, r.destinatarioDireccion?.trim()?.takeIf { it.isNotEmpty() },
            now(), validez, r.observacion?.trim()?.takeIf { it.isNotEmpty() }, lineas)
        data.cotizaciones += cot
        return Reply(200, CrearCotizacionResponse(true, "Cotización ${cot.codigo} registrada", cot.id, cot.codigo, cot.total, pdfUrl(cot)))
    }

    private fun listarCotizaciones(u: StubUsuario, q: Map<String, String>): Reply {
        val estado = q["estado"]?.trim()?.lowercase().orEmpty().let { if (it.endsWith("s")) it.dropLast(1) else it }
        if (estado !in setOf("", "todo", "toda", "vigente", "convertida", "vencida")) fail(400, "Estado no válido: ${q["estado"]}")
        val lista = data.cotizaciones.filter { c ->
            c.vendedorId == u.id && (estado in setOf("", "todo", "toda") || estadoDe(c) == estado) &&
                coincide(q["q"], c.codigo, c.clienteNombre, c.destinatarioNombre, c.clienteId?.let { cliente(it)?.documento })
        }.sortedByDescending { it.fecha }.map { cotizacionDto(it) }
        return Reply(200, CotizacionesResponse(true, lista.size, lista))
    }

    private fun detalleCotizacion(u: StubUsuario, q: Map<String, String>): Reply {
        val c = cotizacionPropia(u, intParam(q, "id") ?: fail(400, "Falta el parámetro id"))
        return Reply(200, CotizacionDetalleResponse(true, cotizacionDto(c), c.lineas.map {
            CotizacionDetalleItemDto(it.id, it.productoId, it.productoCodigo, it.productoNombre, it.presentacionId, it.presentacionNombre,
                it.cantidadPresentacion, it.factor, it.cantidadBase, it.precioUnitario, it.subtotal)
        }))
    }

    /** The new pedido is a preventa (pendiente) in the given almacén: its stock is checked when it is approved. */
    private fun convertir(u: StubUsuario, body: String): Reply {
        val r = parse<ConvertirCotizacionRequest>(body)
        val c = cotizacionPropia(u, r.id)
        when (estadoDe(c)) {
            "convertida" -> fail(409, "La cotización ${c.codigo} ya fue convertida en el pedido " + data.pedidos.firstOrNull { it.id == c.pedidoId }?.codigo)
            "vencida" -> fail(409, "La cotización ${c.codigo} está vencida (válida hasta ${c.fechaValidez})")
        }
        validarAlmacen(r.almacenId)
        val p = StubPedido(data.nextPedidoId++, "NV-%06d".format(data.nextNumero), "NV01", "%06d".format(data.nextNumero++), u.id, now())
        p.clienteId = c.clienteId ?: 28
        p.origen = "cotizacion"; p.almacenId = r.almacenId; p.cotizacionId = c.id
        p.observacion = "Desde cotización ${c.codigo}" + (c.observacion?.let { " | $it" } ?: "")
        p.lineas = c.lineas.map { StubLinea(data.nextLineaId++, it.productoId, it.productoCodigo, it.productoNombre, it.presentacionId,
            it.presentacionNombre, it.cantidadPresentacion, it.factor, it.precioUnitario) }
        p.montoEfectivo = p.total
        data.pedidos += p
        c.estado = "convertida"; c.pedidoId = p.id
        return Reply(200, ConvertirCotizacionResponse(true, "Cotización ${c.codigo} convertida en el pedido ${p.codigo}", p.id))
    }

    private fun pdf(codigo: String): Reply {
        val c = data.cotizaciones.firstOrNull { it.codigo == codigo } ?: fail(404, "Cotización no encontrada: $codigo")
        val lineas = listOf("COTIZACION ${c.codigo}", "Cliente: ${c.clienteNombre}", "Fecha: ${fh(c.fecha)}  Valida hasta: ${c.fechaValidez}") +
            c.lineas.map { "${money(it.cantidadPresentacion)} ${it.presentacionNombre} ${it.productoNombre}  S/ ${money(it.subtotal)}" } +
            listOf("Subtotal S/ ${money(c.subtotal)}  IGV S/ ${money(c.igv)}  TOTAL S/ ${money(c.total)}")
        return Reply(200, pdfBytes(lineas), "application/pdf")
    }

    /** A one-page PDF 1.4 with Helvetica text lines; offsets in the xref table are exact. */
    private fun pdfBytes(lineas: List<String>): ByteArray {
        val ascii = { s: String -> Normalizer.normalize(s, Normalizer.Form.NFD).replace(Regex("[^\\x20-\\x7E]"), "").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") }
        val texto = "BT /F1 11 Tf 50 790 Td 14 TL\n" + lineas.joinToString("\n") { "(${ascii(it)}) Tj T*" } + "\nET"
        val objs = listOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${texto.length} >>\nstream\n$texto\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
        val sb = StringBuilder("%PDF-1.4\n"); val offs = mutableListOf<Int>()
        objs.forEachIndexed { i, o -> offs += sb.length; sb.append("${i + 1} 0 obj\n$o\nendobj\n") }
        val xref = sb.length
        sb.append("xref\n0 ${objs.size + 1}\n0000000000 65535 f \n"); offs.forEach { sb.append("%010d 00000 n \n".format(it)) }
        sb.append("trailer\n<< /Size ${objs.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return sb.toString().toByteArray(Charsets.ISO_8859_1)
    }

    // ---- Cartera and cobros ----
    private fun cartera(): Reply {
        val deudores = data.clientes.mapNotNull { c ->
            val ventas = ventasPendientes(c.id).takeIf { it.isNotEmpty() } ?: return@mapNotNull null
            ClienteDeudorDto(c.id, c.tipoDocumento, c.documento, c.nombre, c.telefono, c.direccion, round2(ventas.sumOf { it.saldo }), c.limiteCredito,
                ventas.map { v -> VentaPendienteDto(v.ventaId!!, v.codigo, "NOTA DE VENTA", v.serie, v.numero,
                    v.aprobadoAt!!.toLocalDate().toString(), v.total, v.pagado, v.saldo, v.diasCredito,
                    v.aprobadoAt!!.toLocalDate().plusDays(v.diasCredito.toLong()).toString(), v.codigo) })
        }.sortedByDescending { it.saldoDeuda }
        return Reply(200, CarteraResponse(true, null, data.clientes.count { it.id != 28 }, deudores.size, round2(deudores.sumOf { it.saldoDeuda }), deudores))
    }

    private fun rechazoCobro(msg: String): Nothing = throw StubError(200, CobroResponse(false, msg))

    private fun cobrar(u: StubUsuario, body: String): Reply {
        val r = parse<CobroRequest>(body)
        val c = cliente(r.clienteId) ?: rechazoCobro("Cliente no encontrado (id ${r.clienteId})")
        val medio = r.medioPago.trim().lowercase()
        if (r.monto <= 0) rechazoCobro("El monto a cobrar debe ser mayor a cero.")
        val ventas = if (r.ventaId != 0) {
            val v = data.pedidos.firstOrNull { it.ventaId == r.ventaId && it.clienteId == c.id } ?: rechazoCobro("Venta no encontrada (id ${r.ventaId}) para ${c.nombre}")
            if (v.saldo <= 0.0049) rechazoCobro("La venta ${v.codigo} no tiene deuda pendiente.")
            listOf(v)
        } else ventasPendientes(c.id)
        val deuda = round2(ventas.sumOf { it.saldo })
        if (deuda <= 0.0049) rechazoCobro("${c.nombre} no tiene deuda pendiente.")
        if (r.monto > deuda + 0.005) rechazoCobro("El monto (S/ ${money(r.monto)}) excede la deuda (S/ ${money(deuda)}).")
        val (efectivo, digital) = when (medio) {
            "efectivo" -> r.monto to 0.0
            "mixto" -> {
                val ef = r.montoEfectivo ?: 0.0; val dig = r.montoDigital ?: 0.0
                if (ef <= 0 || dig <= 0) rechazoCobro("En cobro mixto, ambos montos (efectivo y digital) deben ser mayores a 0.")
                if (abs(ef + dig - r.monto) > 0.01) rechazoCobro("Cobro mixto: efectivo S/ ${money(ef)} + digital S/ ${money(dig)} no suma S/ ${money(r.monto)}.")
                ef to dig
            }
            in mediosDigitales -> {
                if (medio == "transferencia" && r.referencia.isNullOrBlank()) rechazoCobro("Ingrese la referencia de la transferencia.")
                0.0 to r.monto
            }
            else -> rechazoCobro("Medio de pago no válido: ${r.medioPago}")
        }
        var resto = round2(r.monto)
        val aplicado = linkedMapOf<Int, Double>()
        for (v in ventas) {
            if (resto <= 0.0049) break
            val x = round2(min(resto, v.saldo)); v.pagado = round2(v.pagado + x); aplicado[v.ventaId!!] = x; resto = round2(resto - x)
        }
        val cobro = StubCobro(data.nextCobroId, "RC-%06d".format(data.nextCobroId++), u.id, c.id, r.ventaId, round2(r.monto), medio,
            round2(efectivo), round2(digital), r.referencia ?: r.referenciaDigital, if (medio == "mixto") r.medioDigital ?: "yape" else null, now(), aplicado)
        data.cobros += cobro
        val saldo = round2(ventasPendientes(c.id).sumOf { it.saldo })
        return Reply(200, CobroResponse(true, "Cobro de S/ ${money(cobro.monto)} registrado. Recibo ${cobro.recibo}. Saldo pendiente de ${c.nombre}: S/ ${money(saldo)}", cobro.recibo))
    }

    // ---- Cuadre, avance, perfil ----
    /** Money taken and not yet handed over in a liquidación: contado sales and cobros of this seller. */
    private fun pendientesDeLiquidar(u: StubUsuario) = data.pedidos.filter { it.vendedorId == u.id && it.estado == "aprobado" && !it.esCredito && it.liquidacionId == null } to
        data.cobros.filter { it.vendedorId == u.id && it.liquidacionId == null }

    private fun liquidacionDto(l: StubLiquidacion) = LiquidacionResumenDto(l.id, l.codigo, fh(l.fecha), l.totalCobranzas, l.montoTotalEsperado, l.efectivo, l.digital, l.estado, l.tesoreroNombre)

    private fun miCuadre(u: StubUsuario): Reply {
        val (ventas, cobros) = pendientesDeLiquidar(u)
        // A sale's row id is 100000 + venta id, so it never collides with a cobro's id.
        val filas = ventas.map { p -> val c = cliente(p.clienteId)
            CobranzaDetalleDto(100000 + p.ventaId!!, p.total, p.aprobadoAt!!.toLocalDate().toString(), p.medioPago, p.referencia, null, fh(p.aprobadoAt!!), c?.nombre, c?.documento, p.codigo)
        } + cobros.map { k -> val c = cliente(k.clienteId)
            CobranzaDetalleDto(k.id, k.monto, k.fecha.toLocalDate().toString(), k.medioPago, k.referencia, k.recibo, fh(k.fecha), c?.nombre, c?.documento,
                k.aplicado.keys.mapNotNull { id -> data.pedidos.firstOrNull { it.ventaId == id }?.codigo }.joinToString(", "))
        }
        val efectivo = round2(ventas.sumOf { it.montoEfectivo } + cobros.sumOf { it.montoEfectivo })
        val digital = round2(ventas.sumOf { it.montoDigital } + cobros.sumOf { it.montoDigital })
        val liqs = data.liquidaciones.filter { it.vendedorId == u.id }
        return Reply(200, MiCuadreResponse(true, null, efectivo, digital, round2(efectivo + digital), filas.size, filas.sortedByDescending { it.createdAt },
            liqs.maxByOrNull { it.id }?.let { liquidacionDto(it) }, liqs.filter { it.estado == "pendiente" }.maxByOrNull { it.id }?.let { liquidacionDto(it) }))
    }

    private fun guardarAvance(u: StubUsuario): Reply {
        val (ventas, cobros) = pendientesDeLiquidar(u)
        if (ventas.isEmpty() && cobros.isEmpty()) throw StubError(200, GuardarAvanceResponse(false, "No tienes cobros nuevos pendientes por transmitir."))
        val efectivo = round2(ventas.sumOf { it.montoEfectivo } + cobros.sumOf { it.montoEfectivo })
        val digital = round2(ventas.sumOf { it.montoDigital } + cobros.sumOf { it.montoDigital })
        val l = StubLiquidacion(data.nextLiquidacionId, "LIQ-%06d".format(data.nextLiquidacionId++), u.id, now(), ventas.size + cobros.size,
            round2(efectivo + digital), efectivo, digital, "pendiente", null)
        data.liquidaciones += l
        ventas.forEach { it.liquidacionId = l.id }; cobros.forEach { it.liquidacionId = l.id }
        return Reply(200, GuardarAvanceResponse(true, "Avance ${l.codigo} transmitido a Tesorería", efectivo, digital, l.montoTotalEsperado))
    }

    private fun perfil(u: StubUsuario): Reply {
        val deHoy = data.pedidos.filter { it.vendedorId == u.id && it.createdAt.toLocalDate() == hoy() && it.estado != "rechazado" }
        return Reply(200, PerfilResponse(true, userDto(u), ResumenHoyDto(deHoy.size, round2(deHoy.sumOf { it.total }), hoy().toString())))
    }
}

/** Runs the stand-in alone: `ErpStubServerKt [port]` (default 8080); prints its base URL and the seeded users. */
fun main(args: Array<String>) {
    val s = ErpStubServer(args.firstOrNull()?.toIntOrNull() ?: 8080).start()
    println("Stand-in ERP server (not the real server) at ${s.baseUrl} — users: " + s.usuarios.joinToString { "${it.usuario}/${it.password}" })
    Thread.currentThread().join()
}
