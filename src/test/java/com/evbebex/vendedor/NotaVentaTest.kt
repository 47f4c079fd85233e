/*
 * Covers emitting a nota de venta from Venta's edit mode, where the cart comes from a queued
 * offline sale or from a server pedido. ventaEditando seeds a session and launches MainActivity.
 * mostrar then replaces the content with VentaPrincipalScreen holding the order; its finish
 * callback clears that order and sets editFinished. Most tests open the update modal, pick a medio
 * de pago and save. They then check server.pedidos, the POST count and the OfflineSyncManager
 * queue, with server.offline and setStock driving the failure paths.
 */
package com.evbebex.vendedor

import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evbebex.vendedor.data.api.RetrofitClient
import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.data.local.OfflineSyncManager
import com.evbebex.vendedor.data.model.CrearPedidoRequest
import com.evbebex.vendedor.data.model.DetallePedidoRequest
import com.evbebex.vendedor.data.model.PedidoResumenDto
import com.evbebex.vendedor.ui.screens.VentaPrincipalScreen
import com.evbebex.vendedor.ui.theme.VendedorCampoTheme
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The nota de venta (issue 5): emit online with each medio, keep it offline, edit a pedido.
 * The cart is filled the way Mis Pedidos' "Editar" fills it: Venta gets the pedido as orderToEdit.
 */
@RunWith(RobolectricTestRunner::class)
class NotaVentaTest {
    private val server = TestServer.fresh()
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val cola = OfflineSyncManager(context)

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Set only by the finish callback that mostrar passes to VentaPrincipalScreen.
     */
    private var editFinished = false

    private lateinit var scenario: ActivityScenario<MainActivity>

    /** Opens logged in, then Venta receives [pedido] as MainActivity hands it over from Mis Pedidos. */
    private fun ventaEditando(pedido: PedidoResumenDto) {
        AuthManager(context).saveAuth(server.issueToken("luis"), 2, "Luis Torres", "luis", "Vendedor")
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText("POS Tienda")
        mostrar(pedido)
    }

    private fun mostrar(pedido: PedidoResumenDto) {
        scenario.onActivity { a ->
            a.setContent {
                // The order is Compose state inside setContent, so the finish callback can clear
                // it and Venta leaves edit mode.
                var orden by mutableStateOf<PedidoResumenDto?>(pedido)
                VendedorCampoTheme {
                    VentaPrincipalScreen(AuthManager(a), {}, {}, orden, { orden = null; editFinished = true })
                }
            }
        }
        // Confirms edit mode for this order before the test acts on it.
        compose.waitForText("MODO EDICIÓN: ${pedido.codigo}")
    }

    /** A pedido of the server as GET pedidos gives it to Mis Pedidos. */
    private fun pedidoDelServidor(codigo: String): PedidoResumenDto = runBlocking {
        val token = "Bearer " + server.issueToken("luis")
        // Calls the API directly with a "Bearer " token; !! fails the test on a missing body, and
        // first throws if the code is absent.
        RetrofitClient.apiService.getMisPedidos(token).body()!!.pedidos.first { it.codigo == codigo }
    }

    /** A sale kept on the phone (client 101: 4 GASEOSA UND at 2.50 + 2 LECHE UND at 4.20 = 18.40). */
    private fun pedidoEnCola(): PedidoResumenDto {
        cola.guardarPedidoOffline(CrearPedidoRequest(clienteId = 101, condicionPago = "contado", detalles = listOf(
            DetallePedidoRequest(1, 11, 4.0, 1, 4.0, 2.50, 10.00), DetallePedidoRequest(3, 31, 2.0, 1, 2.0, 4.20, 8.40))),
            "Bodega Santa Rosa", 18.40)
        return cola.getOfflineOrders().first()
    }

    private fun abrirModal(codigo: String) {
        compose.onNodeWithText("ACTUALIZAR $codigo", substring = true).performClick()
        compose.waitForText("Actualizar Pedido $codigo")
    }

    /**
     * Scrolls first, so buttons below the modal's fold can be clicked.
     */
    private fun boton(texto: String) = compose.onNodeWithText(texto).performScrollTo().performClick()

    /**
     * Waits for an alert's message and dismisses it with Entendido, so the modal can be used
     * again.
     */
    private fun alerta(mensaje: String) {
        compose.waitForText(mensaje)
        compose.onNodeWithText("Entendido").performClick()
    }

    /**
     * Counts POSTs to vendedor/pedidos; it stays 0 while every save is refused on the phone.
     */
    private val postsPedidos get() = server.requests.count { it.method == "POST" && it.path.endsWith("vendedor/pedidos") }

    @Test
    fun emiteEnEfectivoConVueltoMuestraElTicketYDejaLaVentaLista() {
        val enCola = pedidoEnCola()
        ventaEditando(enCola)
        abrirModal(enCola.codigo)
        // 20 received against 18.40 gives the 1.60 change checked next.
        compose.onNodeWithText("Monto recibido (S/)").performTextInput("20")
        compose.onNodeWithText("S/ 1.60").assertExists()
        boton("GUARDAR CAMBIOS DEL PEDIDO")
        compose.waitForText("Imprimir Ticket ESC/POS")

        val p = server.pedidos.last()
        assertEquals(101, p.clienteId)
        assertEquals("efectivo", p.medioPago)
        assertEquals(20.0, p.montoRecibido!!, 0.001)
        assertEquals(1.60, p.vuelto!!, 0.001)
        // Quantities follow the queued sale's lines in order: 4.0, then 2.0.
        assertEquals(listOf(4.0, 2.0), p.lineas.map { it.cantidadPresentacion })
        // Paid in efectivo, the nota reaches the server already aprobado.
        assertEquals("aprobado", p.estado)
        compose.onAllNodesWithText(p.codigo, substring = true).fetchSemanticsNodes().isNotEmpty().let(::assertTrue)
        // The ticket spells the 18.40 total in words.
        compose.waitForText("SON: DIECIOCHO Y 40/100 SOLES.")
        // The queued order went to the server as this nota de venta: it left the queue.
        assertEquals(0, cola.getPendingOfflineOrdersCount())

        compose.onNodeWithText("🆕 Nueva Venta").performClick()
        compose.waitForText("Aún no hay productos en la venta")
        // Starting a new sale ends edit mode through the finish callback.
        assertTrue(editFinished)
    }

    @Test
    fun guardaOfflineConElBotonAmbarYSinConexionAlEmitir() {
        val pedido = pedidoDelServidor("NV-000106")
        ventaEditando(pedido)
        // With the server pedido loaded, this button queues it offline without any POST; its OFF-
        // code then shows.
        compose.onNodeWithContentDescription("Nueva venta").performClick()
        compose.waitForText("OFF-")
        assertEquals(1, cola.getPendingOfflineOrdersCount())
        // Quantities 2.0 and 10.0 come from NV-000106's lines.
        assertEquals(listOf(2.0, 10.0), cola.getOfflineOrders().first().detalles!!.map { it.cantidad })
        assertEquals(0, postsPedidos)

        // Online emit with the server down: the sale is kept in the queue too.
        compose.onNodeWithText("🆕 Nueva Venta").performClick()
        Thread.sleep(1000) // OFF- codes count seconds: the next queued sale gets its own
        val otro = pedidoEnCola()
        mostrar(otro)
        // Requests fail while offline is set. The finally block restores the flag even if a step
        // inside fails.
        server.offline = true
        try {
            abrirModal(otro.codigo)
            // Yape/Plin with an optional reference; with the server down the save still reaches
            // the ticket.
            compose.onNodeWithText("Yape/Plin").performClick()
            compose.onNodeWithText("N° Operación / Ref. Yape (Opcional)").performTextInput("778899")
            boton("GUARDAR CAMBIOS DEL PEDIDO")
            compose.waitForText("Imprimir Ticket ESC/POS")
        } finally {
            server.offline = false
        }
        // The queued order being edited was replaced, not duplicated.
        assertEquals(2, cola.getPendingOfflineOrdersCount())
    }

    @Test
    fun editarUnPedidoDelServidorLoActualizaAlCredito() {
        // The cart is loaded from a server pedido rather than from the queue.
        val pedido = pedidoDelServidor("NV-000106")
        val antes = server.pedidos.size
        ventaEditando(pedido)
        assertTrue(editFinished)
        abrirModal("NV-000106")
        // Crédito shows day choices; 15 replaces the 7 in its label.
        compose.onNodeWithText("Crédito (7d)").performClick()
        compose.onNodeWithText("15").performClick()
        boton("GUARDAR CAMBIOS DEL PEDIDO")
        compose.waitForText("Imprimir Ticket ESC/POS")

        // Editing a server pedido updates it in place: no new pedido, same id, credito for 15
        // days, client 102 kept.
        assertEquals(antes, server.pedidos.size)
        val p = server.pedidos.first { it.codigo == "NV-000106" }
        assertEquals(pedido.id, p.id)
        assertEquals("credito", p.condicionPago)
        assertEquals(15, p.diasCredito)
        assertEquals(102, p.clienteId)
    }

    @Test
    fun pagoInsuficienteMixtoQueNoSumaYStockRechazadoNoEmitenNada() {
        val enCola = pedidoEnCola()
        ventaEditando(enCola)
        abrirModal(enCola.codigo)
        compose.onNodeWithText("Monto recibido (S/)").performTextInput("15")
        boton("GUARDAR CAMBIOS DEL PEDIDO")
        // 15.00 is below 18.40, so the phone refuses the save with this alert.
        alerta("El monto recibido (S/ 15.00) es menor al total (S/ 18.40)")

        compose.onNodeWithText("Mixto").performClick()
        compose.onNodeWithText("1. Monto Efectivo (S/)").performTextInput("10")
        // After 10 in cash, the digital amount holds the rest, 18.40 − 10 = 8.40, so the sum
        // matches.
        compose.onNodeWithText("Suma: S/ 18.40 de S/ 18.40").assertExists()
        // 10 + 5 = 15 does not reach 18.40.
        compose.onNodeWithText("2. Monto Digital (S/)").performTextReplacement("5")
        boton("GUARDAR CAMBIOS DEL PEDIDO")
        alerta("no suma el total S/ 18.40")
        // Neither refusal sent a POST.
        assertEquals(0, postsPedidos)

        // The server refuses for stock: its message shows and the sale stays in the cart and queue.
        server.setStock(1, 1, 0.0)
        compose.onNodeWithText("2. Monto Digital (S/)").performTextReplacement("8.40")
        // Takes the second node with this label; choosing it brings up the digital reference field
        // filled next.
        compose.onAllNodesWithText("Transferencia")[1].performScrollTo().performClick()
        compose.onNodeWithText("N° Operación Digital (Opcional)").performScrollTo().performTextInput("OP-55")
        boton("GUARDAR CAMBIOS DEL PEDIDO")
        alerta("Stock insuficiente en Almacen principal")
        // The cart is still in edit mode for the queued sale, and that sale is still queued.
        compose.onNodeWithText("ACTUALIZAR ${enCola.codigo}", substring = true).assertExists()
        assertEquals(1, cola.getPendingOfflineOrdersCount())

        server.setStock(1, 1, 50.0)
        // The modal reopens with the mixto amounts, channel and reference entered before, and the
        // next save sends them.
        abrirModal(enCola.codigo)
        boton("GUARDAR CAMBIOS DEL PEDIDO")
        compose.waitForText("Imprimir Ticket ESC/POS")
        val p = server.pedidos.last()
        assertEquals("mixto", p.medioPago)
        assertEquals(10.0, p.montoEfectivo, 0.001)
        assertEquals(8.40, p.montoDigital, 0.001)
        assertEquals("transferencia", p.canalDigital)
        assertEquals("OP-55", p.referencia)
        // An exact mixto payment has no change.
        assertNull(p.vuelto)
    }
}
