/*
 * Exercises the Mis Pedidos list end to end. Every test first calls abrirMisPedidos, which
 * launches the activity with a seeded session and sets scenario. Each test then acts through the
 * UI and checks the screen and, in most tests, the TestServer. tarjeta and boton scroll the single
 * scrollable list before matching, so cards below the fold are composed. Filters are verified
 * through the query strings of the GET vendedor/pedidos calls. Approvals, rejections and offline
 * sync are verified through server.pedidos and server.stock.
 */
package com.evbebex.vendedor

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.data.local.OfflineSyncManager
import com.evbebex.vendedor.data.model.CrearPedidoRequest
import com.evbebex.vendedor.data.model.DetallePedidoRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class MisPedidosTest {
    private val server = TestServer.fresh()

    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var scenario: ActivityScenario<MainActivity>

    // Opens on Venta with luis's saved session (login itself is LoginTest's), then the dashboard's "Mis Pedidos".
    private fun abrirMisPedidos() {
        // The token is issued by the server for luis, and the list then holds only his orders
        // (Ana's NV-000101 must be absent).
        AuthManager(ApplicationProvider.getApplicationContext()).saveAuth(server.issueToken("luis"), 2, "Luis Torres", "luis", "Vendedor")
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText("POS Tienda")
        compose.onNodeWithContentDescription("Menú").performClick()
        // The item's own click action: the drawer may still be sliding in.
        compose.onNodeWithText("Mis Ventas").performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForText("Mi Día (ruta)")
        compose.onNodeWithText("Mis Pedidos").performSemanticsAction(SemanticsActions.OnClick)
        // Waits up to 30 seconds for a node with a scroll-to-node action, which appears once the
        // order list has loaded; tarjeta depends on it.
        compose.waitUntil(30_000) { compose.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().isNotEmpty() }
    }

    // Scrolls the list to the card with this code.
    private fun tarjeta(codigo: String) = compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(codigo))

    /**
     * Turns each GET to vendedor/pedidos into its query string, in request order, using an empty
     * string when there was none; last() is the latest filter sent.
     */
    private fun pedidosQuery() = server.requests.filter { it.method == "GET" && it.path.endsWith("vendedor/pedidos") }.map { it.query.orEmpty() }
    /**
     * Scrolls to the card first, then takes the node with this label whose direct parent also
     * holds the code. This way a same-named button on another card is not matched.
     */
    private fun boton(texto: String, codigo: String) = tarjeta(codigo).let { compose.onNode(hasText(texto) and hasParent(hasText(codigo))) }

    // A tall screen, so every card is composed (a set height freezes dialogs with a text field: robolectric#8460).
    @Test
    @Config(qualifiers = "h1400dp")
    fun listaFiltraPorEstadoYFechaYElVacioReiniciaLosFiltros() {
        abrirMisPedidos()
        listOf("NV-000106", "NV-000107", "NV-000104", "NV-000103", "NV-000102").forEach { compose.onNodeWithText(it).assertExists() }
        compose.onNodeWithText("NV-000101").assertDoesNotExist() // Ana's

        compose.onNodeWithText("⏳ Preventa").performClick()
        // Passes once no approved badge is left, meaning the pendiente-only list has replaced the
        // full one.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("✅ APROBADO (DESPACHO)").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("NV-000107").assertExists()
        assertEquals("estado=pendiente", pedidosQuery().last())

        compose.onNodeWithText("❌ Rechazados").performClick()
        compose.onNodeWithText("Hoy").performClick()
        // No rejected orders from today, so the empty list and its reset link appear.
        compose.waitForText("Ver todos los pedidos")
        // Both filters travel in one request, estado before fecha.
        assertEquals("estado=rechazado&fecha=hoy", pedidosQuery().last())

        compose.onNodeWithText("Ver todos los pedidos").performClick()
        compose.waitForText("NV-000106")
        // After the reset the request carries no query at all.
        assertEquals("", pedidosQuery().last())

        // Counts the GETs before refreshing, so the wait below passes only on a new request.
        val antes = pedidosQuery().size
        compose.onNodeWithContentDescription("Refrescar").performClick()
        compose.waitForIdle()
        compose.waitUntil(5_000) { pedidosQuery().size > antes }
    }

    @Test
    fun detalleMuestraLasLineasDelPedido() {
        abrirMisPedidos()
        tarjeta("NV-000107")
        compose.onNodeWithText("NV-000107").performClick()
        compose.waitForText("Pedido NV-000107")
        compose.onNodeWithText("ACEITE PRIMOR 1L").assertExists()
        compose.onNodeWithText("LECHE GLORIA TARRO 400G").assertExists()
        compose.onNodeWithText("Total: S/ 139.20").assertExists()
        compose.onNodeWithText("Cerrar").performClick()
        compose.onNodeWithText("Pedido NV-000107").assertDoesNotExist()
    }

    @Test
    fun apruebaUnPedidoPendienteDesdeSuTarjeta() {
        abrirMisPedidos()
        // Reads server.stock(2, 2) before approving: approving NV-000106 must take exactly 10.0
        // from it.
        val agua = server.stock(2, 2)
        boton("Aprobar Despacho", "NV-000106").performClick()
        compose.waitForText("Pedido NV-000106 aprobado")
        assertEquals("aprobado", server.pedidos.first { it.codigo == "NV-000106" }.estado)
        assertEquals(agua - 10.0, server.stock(2, 2), 1e-9)
        // Exactly one node must hold both the code and the approved badge, so the card itself was
        // redrawn.
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("NV-000106") and hasText("✅ APROBADO (DESPACHO)")).fetchSemanticsNodes().size == 1 }
    }

    @Test
    fun conflictoDeStockMantieneEnPreventaOApruebaSoloLoDisponible() {
        abrirMisPedidos()
        tarjeta("NV-000107")
        compose.onNodeWithText("NV-000107").performClick()
        // With 12 units of aceite asked and 8 available, approving opens the conflict dialog and
        // its partial total instead of approving.
        compose.onNodeWithText("Aprobar para Despacho").performClick()
        compose.waitForText("Conflicto de Stock en Preventa")
        compose.onNodeWithText("ACEITE PRIMOR 1L: pedido 12 und, disponible 8 und", substring = true).assertExists()
        compose.onNodeWithText("Total con solo lo disponible: S/ 25.20").assertExists()

        // Keeping it in preventa closes the dialog and leaves the server's estado at pendiente.
        compose.onNodeWithText("Mantener en Preventa").performClick()
        compose.onNodeWithText("Conflicto de Stock en Preventa", substring = true).assertDoesNotExist()
        assertEquals("pendiente", server.pedidos.first { it.codigo == "NV-000107" }.estado)

        // The card's button reaches the same conflict; this time it is resolved by approving only
        // what is available.
        boton("Aprobar Despacho", "NV-000107").performClick()
        compose.waitForText("Aprobar solo disponibles")
        compose.onNodeWithText("Aprobar solo disponibles").performClick()
        compose.waitForText("aprobado parcialmente")
        val p = server.pedidos.first { it.codigo == "NV-000107" }
        assertEquals("aprobado", p.estado)
        // The server total becomes the partial 25.20 shown in the dialog.
        assertEquals(25.20, p.total, 1e-9)
        // The partial approval is sent with confirmar_parcial true in the JSON body of the last
        // aprobar request.
        assertTrue(server.requests.last { it.path.endsWith("pedidos/aprobar") }.body.contains("\"confirmar_parcial\":true"))
    }

    @Test
    fun rechazaUnPedidoConMotivo() {
        abrirMisPedidos()
        boton("Rechazar", "NV-000106").performClick()
        // Replaces the whole optional reason, which the server must store as motivoRechazo.
        compose.onNodeWithText("Motivo del rechazo (opcional)").performTextReplacement("Cliente canceló")
        compose.onNodeWithText("Sí, Rechazar").performClick()
        compose.waitForText("Pedido NV-000106 rechazado")
        val p = server.pedidos.first { it.codigo == "NV-000106" }
        assertEquals("rechazado", p.estado)
        assertEquals("Cliente canceló", p.motivoRechazo)
    }

    @Test
    fun editarVuelveAVentaConElPedido() {
        abrirMisPedidos()
        boton("Editar", "NV-000106").performClick()
        compose.waitForText("POS Tienda")
        // Venta holds NV-000106 only; another order's code must not appear.
        compose.onNodeWithText("NV-000107").assertDoesNotExist()
        // The order went to the one Venta entry: Back leaves the app instead of showing an older Venta.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed(); assertTrue(it.isFinishing) }
    }

    @Test
    fun pedidosOfflineSeSincronizanMuestranSuEstadoYSeEliminan() {
        val offline = OfflineSyncManager(ApplicationProvider.getApplicationContext())
        // Queues a one-line order for client 102 and returns its offline code. Line and order
        // totals are cantidad × precio, e.g. 4.0 × 1.5 = 6.0.
        fun guardar(productoId: Int, presentacionId: Int, cantidad: Double, precio: Double) = offline.guardarPedidoOffline(
            CrearPedidoRequest(clienteId = 102, condicionPago = "contado", detalles = listOf(
                DetallePedidoRequest(productoId, presentacionId, cantidad, 1, cantidad, precio, cantidad * precio))),
            "Minimarket El Sol", cantidad * precio)
        val bueno = guardar(2, 21, 4.0, 1.5)
        Thread.sleep(1100) // codes have one-second resolution
        // 10.0 × 9.9 = 99.0; the server refuses this one for stock when it is synced.
        val sinStock = guardar(5, 51, 10.0, 9.9)

        abrirMisPedidos()
        // Both queued orders show as pending before any sync.
        compose.onAllNodesWithText("OFFLINE PENDIENTE").assertCountEquals(2)
        tarjeta(bueno)

        compose.onNodeWithContentDescription("Sincronizar pedidos offline").performClick()
        compose.waitForText("SINCRONIZADO")
        // The synced order is the newest on the server, created for client 102.
        val creado = server.pedidos.last()
        assertEquals(102, creado.clienteId)
        tarjeta(creado.codigo)
        compose.onNode(hasText(creado.codigo) and hasText("SINCRONIZADO")).assertExists() // the queue row now shows the server's code
        tarjeta(sinStock)
        // The refused order stays on the phone marked ERROR_STOCK, with the server's stock
        // message.
        compose.onNodeWithText("ERROR_STOCK").assertExists()
        compose.onNodeWithText("[ERROR STOCK/SYNC]: Stock insuficiente", substring = true).assertExists()

        compose.onNodeWithText(sinStock).performClick()
        compose.onNodeWithText("Eliminar del celular").performClick()
        // Deleting removes the card; the next line checks it also left the stored queue.
        compose.waitUntil(5_000) { compose.onAllNodesWithText(sinStock).fetchSemanticsNodes().isEmpty() }
        assertTrue(offline.getOfflineOrders().none { it.codigo == sinStock })
    }
}
