// Stand-in for the seller's ERP server, used by the tests and the README's start command; it is NOT the real server.
// This file holds the in-memory records of ErpStubServer and the data it is seeded with on start and on reset().
package com.evbebex.vendedor.stubs

import com.evbebex.vendedor.data.model.CategoriaDto
import com.evbebex.vendedor.data.model.EscalaPrecioDto
import com.evbebex.vendedor.data.model.PresentacionDto
import com.evbebex.vendedor.data.model.ProductoDto
import java.time.LocalDate
import java.time.LocalDateTime

internal fun round2(v: Double): Double = Math.round(v * 100.0) / 100.0

class StubUsuario(val id: Int, val nombre: String, val usuario: String, val password: String, val email: String, val telefono: String)

class StubAlmacen(val id: Int, val nombre: String)

/** A client; its debt is not stored here but read from the credit ventas (see ErpStubServer.saldoCliente). */
class StubCliente(
    val id: Int, var nombre: String, val tipoDocumento: String, val documento: String, val telefono: String,
    val direccion: String, val zona: String, val grupoVisita: String, var diaVisita: String,
    val limiteCredito: Double, val latitud: String?, val longitud: String?
)

/** One line of a pedido or cotización; cantidadBase is in the product's base unit (what stock counts). */
class StubLinea(
    val id: Int, val productoId: Int, val productoCodigo: String, val productoNombre: String,
    val presentacionId: Int?, val presentacionNombre: String, val cantidadPresentacion: Double,
    val factor: Int, val precioUnitario: Double
) {
    val cantidadBase: Double get() = cantidadPresentacion * factor
    // Rounded the way CartItem.recalcular rounds, so the server's totals match the app's.
    val subtotal: Double get() = round2(cantidadPresentacion * precioUnitario)
}

/** Stock taken from one almacén for one product, kept so that an edit can give it back exactly. */
class StubMovimiento(val almacenId: Int, val productoId: Int, val cantidadBase: Double)

/**
 * A pedido. Once approved (estado "aprobado") it is also the venta (nota de venta): ventaId is set, and a crédito
 * venta is in the cartera while pagado < total. Prices include IGV: subtotal = total / 1.18.
 */
class StubPedido(val id: Int, val codigo: String, val serie: String, val numero: String, val vendedorId: Int, val createdAt: LocalDateTime) {
    var clienteId = 0
    var condicionPago = "contado"
    var diasCredito = 0
    var observacion = ""
    var origen = "pos"
    var almacenId = 2
    var medioPago = "efectivo"
    var montoRecibido: Double? = null
    var montoEfectivo = 0.0
    var montoDigital = 0.0
    var canalDigital: String? = null
    var referencia: String? = null
    var vuelto: Double? = null
    var gpsLat: String? = null
    var gpsLng: String? = null
    var gpsDistanciaMetros: Int? = null
    var lineas: List<StubLinea> = emptyList()
    var estado = "pendiente"
    var motivoRechazo: String? = null
    var updatedAt: LocalDateTime = createdAt
    var ventaId: Int? = null
    var aprobadoAt: LocalDateTime? = null
    var pagado = 0.0
    var movimientos: List<StubMovimiento> = emptyList()
    var liquidacionId: Int? = null
    var cotizacionId: Int? = null
    val total: Double get() = round2(lineas.sumOf { it.subtotal })
    val subtotal: Double get() = round2(total / 1.18)
    val igv: Double get() = round2(total - subtotal)
    val esCredito: Boolean get() = condicionPago == "credito"
    val saldo: Double get() = if (ventaId != null && esCredito) round2(total - pagado) else 0.0
}

/** A cobro of debt (POST cobrar). ventaId 0 = applied to the client's oldest ventas; aplicado says where it went. */
class StubCobro(
    val id: Int, val recibo: String, val vendedorId: Int, val clienteId: Int, val ventaId: Int, val monto: Double,
    val medioPago: String, val montoEfectivo: Double, val montoDigital: Double, val referencia: String?,
    val medioDigital: String?, val fecha: LocalDateTime, val aplicado: Map<Int, Double>
) {
    var liquidacionId: Int? = null
}

/** A liquidación: what POST guardar-avance hands to the treasury (estado "pendiente" until the treasurer confirms). */
class StubLiquidacion(
    val id: Int, val codigo: String, val vendedorId: Int, val fecha: LocalDateTime, val totalCobranzas: Int,
    val montoTotalEsperado: Double, val efectivo: Double, val digital: Double, var estado: String, var tesoreroNombre: String?
)

class StubCotizacion(
    val id: Int, val codigo: String, val vendedorId: Int, val clienteId: Int?, val clienteNombre: String,
    val destinatarioNombre: String?, val destinatarioCelular: String?, val destinatarioDireccion: String?,
    val fecha: LocalDateTime, val fechaValidez: LocalDate, val observacion: String?, val lineas: List<StubLinea>
) {
    /** "vigente" or "convertida"; reads as "vencida" once fechaValidez has passed (see ErpStubServer). */
    var estado = "vigente"
    var pedidoId: Int? = null
    val total: Double get() = round2(lineas.sumOf { it.subtotal })
    val subtotal: Double get() = round2(total / 1.18)
    val igv: Double get() = round2(total - subtotal)
}

/** Everything the stand-in keeps. reset() replaces it with a fresh seed(). */
class ErpStubData {
    val usuarios = listOf(
        StubUsuario(2, "Luis Torres", "luis", "luis123", "luis.torres@ventas.example", "987111222"),
        StubUsuario(3, "Ana Quispe", "ana", "ana123", "ana.quispe@ventas.example", "987333444"),
    )
    val almacenes = listOf(StubAlmacen(1, "Almacen principal"), StubAlmacen(2, "Almacen Mkt"))
    val categorias = listOf(CategoriaDto(1, "Bebidas"), CategoriaDto(2, "Lácteos"), CategoriaDto(3, "Abarrotes"), CategoriaDto(4, "Limpieza"))
    /** Catalog templates; the stock fields are filled per request from [stock]. */
    val productos: List<ProductoDto> = listOf(
        producto(1, "P001", "7750182000011", "GASEOSA COLA 500ML", 1, 2.50, 24,
            listOf(PresentacionDto(11, "UND", 1, "7750182000011", 2.50, 2.20, 3.00),
                PresentacionDto(12, "PQT6", 6, "7750182000066", 14.00, 12.50, 16.00),
                PresentacionDto(13, "CJ24", 24, "17750182000018", 54.00, 50.00, 60.00)),
            listOf(EscalaPrecioDto(1, 1, 11, 2.30, 12.0, nombreEscala = "UND x12 a más"),
                EscalaPrecioDto(2, 1, 13, 52.00, 5.0, nombreEscala = "CJ24 x5 a más"))),
        producto(2, "P002", "7751234000022", "AGUA MINERAL 625ML", 1, 1.50, 24,
            listOf(PresentacionDto(21, "UND", 1, "7751234000022", 1.50),
                PresentacionDto(22, "PQT15", 15, "7751234000152", 20.00)),
            listOf(EscalaPrecioDto(3, 2, 21, 1.35, 30.0, nombreEscala = "UND x30 a más"))),
        producto(3, "P003", "7751271000033", "LECHE GLORIA TARRO 400G", 2, 4.20, 12,
            listOf(PresentacionDto(31, "UND", 1, "7751271000033", 4.20),
                PresentacionDto(32, "CJ48", 48, "17751271000030", 190.00)),
            listOf(EscalaPrecioDto(4, 3, 31, 4.00, 24.0, nombreEscala = "UND x24 a más"))),
        producto(4, "P004", "7750243000044", "ARROZ COSTEÑO 1KG", 3, 4.80, 10,
            listOf(PresentacionDto(41, "UND", 1, "7750243000044", 4.80),
                PresentacionDto(42, "FARDO10", 10, "17750243000041", 45.00)), emptyList()),
        producto(5, "P005", "7750651000055", "ACEITE PRIMOR 1L", 3, 9.90, 6,
            listOf(PresentacionDto(51, "UND", 1, "7750651000055", 9.90),
                PresentacionDto(52, "CJ12", 12, "17750651000052", 114.00)), emptyList()),
        producto(6, "P006", "7750106000066", "DETERGENTE BOLIVAR 750G", 4, 8.50, 6,
            listOf(PresentacionDto(61, "UND", 1, "7750106000066", 8.50)), emptyList()),
        producto(7, "P007", "7751271000077", "YOGURT GLORIA FRESA 1L", 2, 6.50, 10,
            listOf(PresentacionDto(71, "UND", 1, "7751271000077", 6.50)), emptyList()),
    )
    /** stock[almacenId][productoId] in base units. */
    val stock: MutableMap<Int, MutableMap<Int, Double>> = mutableMapOf(
        1 to mutableMapOf(1 to 240.0, 2 to 300.0, 3 to 96.0, 4 to 50.0, 5 to 0.0, 6 to 0.0, 7 to 6.0),
        2 to mutableMapOf(1 to 60.0, 2 to 45.0, 3 to 20.0, 4 to 12.0, 5 to 8.0, 6 to 0.0, 7 to 0.0),
    )
    val clientes = mutableListOf<StubCliente>()
    val pedidos = mutableListOf<StubPedido>()
    val cotizaciones = mutableListOf<StubCotizacion>()
    val cobros = mutableListOf<StubCobro>()
    val liquidaciones = mutableListOf<StubLiquidacion>()
    var nextPedidoId = 1
    var nextNumero = 101
    var nextLineaId = 1
    var nextVentaId = 1
    var nextCotizacionId = 1
    var nextCobroId = 1
    var nextLiquidacionId = 1

    private fun producto(
        id: Int, codigo: String, barras: String, nombre: String, categoriaId: Int, precio: Double, stockMinimo: Int,
        presentaciones: List<PresentacionDto>, escalas: List<EscalaPrecioDto>
    ) = ProductoDto(
        id = id, codigo = codigo, codigoBarras = barras, nombre = nombre, descripcion = nombre.lowercase(),
        categoriaId = categoriaId, categoriaNombre = categorias.first { it.id == categoriaId }.nombre,
        precioBase = precio, stockMinimo = stockMinimo, presentaciones = presentaciones, escalasPrecio = escalas
    )

    /** A line at the presentation's price unless one is given; null when the product is unknown. */
    fun linea(productoId: Int, presentacionId: Int?, cantidad: Double, precio: Double? = null, factorPedido: Int = 1): StubLinea? {
        val p = productos.firstOrNull { it.id == productoId } ?: return null
        val pres = p.presentaciones.firstOrNull { it.id == presentacionId }
        // An id the catalog does not know (the app invents ids 1–4 for products without presentations) keeps the
        // factor the app sent.
        val factor = pres?.cantidadBase ?: factorPedido.coerceAtLeast(1)
        return StubLinea(nextLineaId++, p.id, p.codigo, p.nombre, presentacionId, pres?.nombre ?: if (factor == 1) "UND" else "x$factor",
            cantidad, factor, precio ?: pres?.precio ?: round2(p.precioBase * factor))
    }

    companion object {
        val DIAS = listOf("LUNES", "MARTES", "MIÉRCOLES", "JUEVES", "VIERNES", "SÁBADO", "DOMINGO")
        fun diaDe(fecha: LocalDate): String = DIAS[fecha.dayOfWeek.value - 1]

        fun seed(now: LocalDateTime = LocalDateTime.now()): ErpStubData = ErpStubData().apply {
            val hoy = now.toLocalDate()
            val rutaHoy = diaDe(hoy)
            val otroDia = diaDe(hoy.plusDays(1))
            clientes += listOf(
                StubCliente(28, "CLIENTE VARIOS", "DNI", "00000001", "", "-", "", "", "", 0.0, null, null),
                StubCliente(101, "Bodega Santa Rosa", "RUC", "20512345671", "987654321", "Jr. Huallaga 245, Huaraz", "Centro", "A", rutaHoy, 1000.0, "-10.0730", "-78.1483"),
                StubCliente(102, "Minimarket El Sol", "RUC", "20600011122", "943112233", "Av. Luzuriaga 810, Huaraz", "Centro", "A", rutaHoy, 500.0, "-10.0800", "-78.1550"),
                StubCliente(103, "Rosa Mendoza Huaman", "DNI", "45678912", "965443322", "Psje. Las Flores 12, Independencia", "Norte", "A", rutaHoy, 300.0, null, null),
                StubCliente(104, "Comercial Los Andes SAC", "RUC", "20455566677", "044612345", "Av. Raimondi 1020, Huaraz", "Norte", "B", otroDia, 300.0, "-10.0650", "-78.1400"),
                StubCliente(105, "Juan Perez Rojas", "DNI", "41234567", "999888777", "Calle Los Pinos 33, Huaraz", "Sur", "B", otroDia, 0.0, null, null),
            )
            // Today's seeds sit shortly before now but never before midnight, so the "hoy" filter always holds them.
            val hoyAntes = maxOf(now.minusMinutes(30), hoy.atStartOfDay().plusSeconds(1))
            fun pedido(vendedor: Int, cliente: Int, fecha: LocalDateTime, condicion: String, dias: Int, almacen: Int, estado: String,
                       vararg lineas: StubLinea?) = StubPedido(nextPedidoId++, "NV-%06d".format(nextNumero), "NV01", "%06d".format(nextNumero++), vendedor, fecha).also {
                it.clienteId = cliente; it.condicionPago = condicion; it.diasCredito = dias; it.almacenId = almacen
                it.medioPago = if (condicion == "credito") "credito" else "efectivo"
                it.origen = if (estado == "aprobado") "pos" else "preventa"
                it.lineas = lineas.map { l -> l!! }; it.estado = estado
                if (estado == "aprobado") { it.ventaId = nextVentaId++; it.aprobadoAt = fecha; it.liquidacionId = 1 }
                pedidos += it
            }
            // Old crédito ventas (already dispatched: the seeded stock is what is left after them).
            pedido(3, 104, now.minusDays(40), "credito", 30, 1, "aprobado", linea(1, 13, 4.0), linea(5, 52, 1.0))          // 330.00
            pedido(2, 101, now.minusDays(10), "credito", 15, 2, "aprobado", linea(1, 13, 2.0), linea(3, 31, 10.0))         // 150.00
            pedido(2, 103, now.minusDays(5), "credito", 7, 2, "aprobado", linea(2, 22, 2.0), linea(1, 11, 4.0))            // 50.00
            pedido(2, 105, now.minusDays(3), "contado", 0, 1, "rechazado", linea(4, 41, 10.0)).motivoRechazo = "Cliente cerró el local"
            val conAbono = pedido(3, 103, now.minusDays(2), "credito", 7, 2, "aprobado", linea(3, 31, 10.0), linea(4, 41, 5.0)) // 66.00
            // Today's preventas waiting for approval: the first fits the stock of Almacen Mkt, the second does not
            // (ACEITE CJ12 needs 12 units, Almacen Mkt has 8; the LECHE line fits).
            pedido(2, 102, hoyAntes, "contado", 0, 2, "pendiente", linea(1, 12, 2.0), linea(2, 21, 10.0))                 // 43.00
            pedido(2, 101, hoyAntes, "credito", 7, 2, "pendiente", linea(5, 52, 1.0), linea(3, 31, 6.0))                   // 139.20
            pedido(3, 105, hoyAntes, "contado", 0, 1, "pendiente", linea(4, 41, 5.0))                                       // 24.00
            pedidos.filter { it.estado == "rechazado" }.forEach { it.observacion = "Rechazado: ${it.motivoRechazo}" }

            liquidaciones += StubLiquidacion(nextLiquidacionId++, "LIQ-000001", 2, now.minusDays(1), 3, 185.50, 150.00, 35.50, "confirmada", "Carmen Ríos")
            liquidaciones += StubLiquidacion(nextLiquidacionId++, "LIQ-000002", 3, now.minusDays(2), 1, 36.00, 36.00, 0.0, "confirmada", "Carmen Ríos")
            conAbono.pagado = 36.0
            cobros += StubCobro(nextCobroId++, "RC-000001", 3, 103, conAbono.ventaId!!, 36.0, "efectivo", 36.0, 0.0, null, null,
                now.minusDays(2), mapOf(conAbono.ventaId!! to 36.0)).also { it.liquidacionId = 2 }

            cotizaciones += StubCotizacion(nextCotizacionId++, "COT-000001", 2, 102, "Minimarket El Sol", null, "943112233", null,
                hoyAntes, hoy.plusDays(7), "Precio especial por caja", listOf(linea(3, 32, 1.0)!!, linea(1, 13, 1.0)!!))   // 244.00
            cotizaciones += StubCotizacion(nextCotizacionId++, "COT-000002", 2, null, "Hotel Las Palmas", "Hotel Las Palmas", "951000111",
                "Av. Centenario 500", now.minusDays(20), hoy.minusDays(13), null, listOf(linea(2, 22, 10.0)!!))             // 200.00, vencida
            cotizaciones += StubCotizacion(nextCotizacionId++, "COT-000003", 3, 105, "Juan Perez Rojas", null, null, null,
                now.minusDays(1), hoy.plusDays(6), null, listOf(linea(4, 42, 2.0)!!))                                      // 90.00
        }
    }
}
