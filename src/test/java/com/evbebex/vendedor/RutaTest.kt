/*
 * Drives the route screens through MainActivity against the shared test server: Mi Día's filters,
 * search, call and navigation intents and offline fallback; the catalog; and the cart's credit
 * rules and order submission. Tests log in with entrar(), reach Mi Día with irAMiDia(), and then
 * wait on visible text or on the server's request log rather than on fixed delays. retener() and
 * esperandoAlServidor() hold a request inside the server, so a slow answer can be raced against a
 * newer filter. The last three tests call the cart functions directly on mutable state, with no
 * screen.
 */
package com.evbebex.vendedor

import android.content.Intent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evbebex.vendedor.data.local.OfflineSyncManager
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.ui.screens.CarritoConfirmOrderAction
import com.evbebex.vendedor.ui.screens.CarritoDiasDecrement
import com.evbebex.vendedor.ui.screens.CarritoDiasInputChange
import com.evbebex.vendedor.ui.screens.CarritoSetCreditoAction
import com.evbebex.vendedor.ui.screens.addItemToCart
import com.evbebex.vendedor.stubs.ErpStubServer
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1000dp")
class RutaTest {
    /**
     * Reseeded when the test instance is built, before any activity launches, as fresh() requires.
     * Tests may still change seed data before opening Mi Día.
     */
    private val server = TestServer.fresh()
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val compose = createEmptyComposeRule(StandardTestDispatcher())

    /**
     * Set only by abrirMiDia, so only tests that call it may use it.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    /** Logs in and opens Mi Día the way a seller does. */
    private fun abrirMiDia() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.entrar()
        compose.irAMiDia()
    }

    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    /**
     * Waits up to 10 s for the exact text to leave the tree, and fails if it stays.
     */
    private fun gone(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    /** From Mi Día: "Pedido" on Bodega Santa Rosa (first of today's route), then a search in the catalog. */
    private fun abrirCatalogo() {
        // The first Pedido button belongs to the first client of today's route.
        compose.onAllNodesWithText("Pedido").onFirst().performClick()
        compose.waitForText("GASEOSA COLA 500ML")
    }

    private fun verCarrito() {
        click("VER CARRITO")
        compose.waitForText("CONFIRMAR Y ENVIAR PEDIDO")
        // AGREGAR disappearing confirms the catalog has actually left, not just that the cart
        // appeared.
        gone("AGREGAR")
    }

    /**
     * onNode needs exactly one match, so this relies on the screen showing a single editable text
     * field.
     */
    private fun buscar(q: String) = compose.onNode(hasSetTextAction()).performTextReplacement(q)

    /** Holds the stand-in's lock: requests that reach it wait, as on a slow server, until the returned function runs. */
    private fun retener(): () -> Unit {
        // Reads the server's private lock field by reflection; requests reaching the server wait
        // on this same monitor.
        val lock = ErpStubServer::class.java.getDeclaredField("lock").apply { isAccessible = true }.get(server)
        val tomado = CountDownLatch(1)
        val fin = CountDownLatch(1)
        // The thread holds the monitor until fin opens. Waiting on tomado makes retener return
        // only once the lock is held, so no request can slip through first.
        thread { synchronized(lock) { tomado.countDown(); fin.await() } }
        tomado.await()
        // Calling the returned function releases the lock and lets the waiting requests finish.
        return { fin.countDown() }
    }

    private fun esperandoAlServidor() =
        compose.waitUntil(10_000) { Thread.getAllStackTraces().keys.any { it.name == "erp-stub" && it.state == Thread.State.BLOCKED } }

    private fun requested(filtro: String, q: String = "") =
        compose.waitUntil(10_000) { server.requests.any { it.path.endsWith("mi-dia") && it.query == "filtro=$filtro&q=$q" && it.status == 200 } }

    @Test
    fun miDiaFiltersSearchesCallsAndFallsBackToTheCache() {
        abrirMiDia()
        // The first load after opening Mi Día uses the ruta_hoy filter.
        requested("ruta_hoy")
        // A filter chosen while the last load still waits for the server cancels that load: its late answer neither
        // shows as offline nor overwrites the new filter's list, even a list that came from the cache.
        var soltar = retener()
        click("🌐 Todos los Clientes")
        esperandoAlServidor()
        click("💰 Clientes con Deuda")
        compose.waitForIdle()
        soltar()
        requested("con_deuda")
        compose.waitForText("Comercial Los Andes SAC")
        gone("Minimarket El Sol")
        compose.onAllNodesWithText("Modo Offline", substring = true).assertCountEquals(0)
        // Again while the new filter's load fails at once without signal: the late answer for "Todos" is dropped.
        fun todos() = server.requests.count { it.query == "filtro=todos&q=" }
        val antes = todos()
        soltar = retener()
        click("🌐 Todos los Clientes")
        esperandoAlServidor()
        server.offline = true
        compose.onNodeWithText("Con GPS", substring = true).performClick()
        // Con GPS falls back to the cache and shows the offline banner.
        compose.waitForText("Modo Offline")
        soltar()
        server.offline = false
        compose.waitUntil(10_000) { todos() > antes }
        // Passing means waitForText fails: the late answer never puts Minimarket El Sol on screen.
        assertTrue(runCatching { compose.waitForText("Minimarket El Sol", 2_000) }.isFailure) // the cached list stays
        // Both names hold "Rosa"; only the bodega has coordinates.
        compose.onNodeWithText("Buscar cliente por nombre o documento...").performTextInput("Rosa")
        // The typed text is sent as q together with the current con_gps filter.
        requested("con_gps", "Rosa")
        compose.waitForText("Bodega Santa Rosa")
        gone("Rosa Mendoza Huaman")

        compose.onNodeWithContentDescription("Llamar").performClick()
        // nextStartedActivity pops the last intent the app started, so each check reads the intent
        // just launched.
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:987654321", dial.dataString)
        compose.onNodeWithContentDescription("Navegar").performClick()
        // Navigation passes the bodega's coordinates in a google.navigation URI with driving mode.
        assertEquals("google.navigation:q=-10.0730,-78.1483&mode=d", shadowOf(app).nextStartedActivity.dataString)

        server.offline = true
        // Refreshing with the server offline keeps the cached list under the offline banner.
        compose.onNodeWithContentDescription("Refrescar").performClick()
        compose.waitForText("Modo Offline")
        compose.onNodeWithText("Bodega Santa Rosa").assertExists()
        server.offline = false

        compose.onNodeWithContentDescription("Mis últimos pedidos").performClick()
        // Leaving Mi Día removes its search field.
        gone("Buscar cliente por nombre o documento...")
        // Back returns to Mi Día, where logging out leads to the Login screen.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithContentDescription("Cerrar sesión").performClick()
        compose.waitForText("INGRESAR")
    }

    @Test
    fun catalogoFiltersAndAddsPresentations() {
        // Renamed before the activity starts, so the app reads the new name from the reseeded
        // server. The slash must survive being passed as part of the catalog's route.
        server.clientes.first { it.id == 101 }.nombre = "Bodega Santa Rosa 24/7" // a slash in the catalog's route
        abrirMiDia()
        abrirCatalogo()
        compose.onNodeWithText("Bodega Santa Rosa 24/7").assertExists()
        // The Lácteos category hides the gaseosa and shows the milk.
        click("Lácteos")
        gone("GASEOSA COLA 500ML")
        compose.onNodeWithText("LECHE GLORIA TARRO 400G").assertExists()
        click("Todos")
        buscar("detergente")
        gone("GASEOSA COLA 500ML")
        // Stock 0 marks the detergent as out of stock. Its button reads SIN STOCK, and pressing it
        // adds nothing, so no VER CARRITO bar appears.
        compose.onNodeWithText("Stock: 0").assertExists()
        click("SIN STOCK")
        compose.onAllNodesWithText("VER CARRITO").assertCountEquals(0)

        buscar("gaseosa")
        gone("DETERGENTE BOLIVAR 750G")
        // Choosing the PQT6 presentation shows its 14.00 price; + then raises the quantity to 2
        // before adding.
        click("PQT6")
        compose.waitForText("S/ 14.00")
        click("+")
        click("AGREGAR")
        // 2 packs at 14.00 give 28.00, shown as one line with 2.0 units.
        compose.waitForText("1 productos (2.0 unids)")
        compose.onNodeWithText("S/ 28.00").assertExists()
    }

    @Test
    fun carritoRemovesALineTakesCreditAndSendsTheOrder() {
        abrirMiDia()
        abrirCatalogo()
        buscar("gaseosa")
        gone("ARROZ COSTEÑO 1KG")
        click("AGREGAR")
        buscar("arroz")
        gone("GASEOSA COLA 500ML")
        click("AGREGAR")
        verCarrito()
        // 7.30 = 2.50 for the gaseosa + 4.80 for the rice.
        compose.onNodeWithText("S/ 7.30").assertExists()
        // The clickable node beside the rice line's 4.80 price removes that line, leaving 2.50.
        compose.onNode(hasClickAction() and hasAnySibling(hasText("S/ 4.80"))).performClick()
        compose.waitForText("S/ 2.50")
        gone("ARROZ COSTEÑO 1KG")

        // Switching to credit starts at 7 days and shows the client's available credit.
        click("Crédito (7d)")
        compose.waitForText("Crédito disponible: S/ 850.00")
        click("15d")
        compose.waitForText("Crédito (15d)")
        compose.onNodeWithText("Observación (opcional)").performTextInput("Entregar temprano")
        click("CONFIRMAR Y ENVIAR PEDIDO")
        compose.waitForText("Pedido registrado")
        // The last stored order must carry credit, 15 days, the note, and only the gaseosa line:
        // product 1 at quantity 1.0.
        val pedido = server.pedidos.last()
        assertEquals(101, pedido.clienteId)
        assertEquals("credito", pedido.condicionPago)
        assertEquals(15, pedido.diasCredito)
        assertEquals("Entregar temprano", pedido.observacion)
        assertEquals(listOf(1 to 1.0), pedido.lineas.map { it.productoId to it.cantidadPresentacion })
        // The confirmation shows the code the server assigned.
        compose.onNodeWithText("Código: ${pedido.codigo}").assertExists()
        click("Ver Mis Pedidos")
        gone("CONFIRMAR Y ENVIAR PEDIDO")
    }

    @Test
    fun carritoShowsTheServersRefusalAndKeepsTheOrderOfflineWithoutNetwork() {
        abrirMiDia()
        compose.onNodeWithText("Buscar cliente por nombre o documento...").performTextInput("Mendoza")
        gone("Bodega Santa Rosa")
        compose.waitForText("Rosa Mendoza Huaman")
        // With the search narrowed to one client, this Pedido button is unambiguous.
        click("Pedido") // Rosa Mendoza Huaman: S/ 220.00 of credit left
        compose.waitForText("GASEOSA COLA 500ML")
        buscar("gaseosa")
        gone("ARROZ COSTEÑO 1KG")
        click("CJ24")
        // Four presses of + after choosing CJ24 give 5 boxes.
        repeat(4) { click("+") }
        click("AGREGAR")
        verCarrito()
        // 5 × 52.00 = 260.00, which is above the 220.00 left, so the credit warning shows.
        compose.onAllNodesWithText("S/ 260.00").onFirst().assertExists() // 5 CJ24 at the scale price 52.00
        click("Crédito (7d)")
        compose.waitForText("El total excede el crédito disponible", )
        val antes = server.pedidos.size
        click("CONFIRMAR Y ENVIAR PEDIDO")
        compose.waitForText("Crédito insuficiente")
        // The refused order is not stored on the server.
        assertEquals(antes, server.pedidos.size)
        click("Aceptar")

        // Contado avoids the credit limit. Offline, confirming keeps the order as a phone draft,
        // leaving exactly one pending order in the queue.
        click("Contado")
        server.offline = true
        click("CONFIRMAR Y ENVIAR PEDIDO")
        compose.waitForText("(Borrador en Celular)")
        server.offline = false
        assertEquals(1, OfflineSyncManager(app).getPendingOfflineOrdersCount())
    }

    @Test
    fun cartLinesMergeAndFollowPresentationAndScalePrices() {
        // Destructuring takes product 1's first two presentations in order, UND and PQT6.
        val gaseosa = server.productos.first { it.id == 1 }
        val (und, pqt6) = gaseosa.presentaciones
        val cart = mutableStateOf<List<CartItem>>(emptyList())
        addItemToCart(cart, gaseosa, und, 5)
        addItemToCart(cart, gaseosa, pqt6, 1)
        // 5 UND at 2.50 = 12.50 and 1 PQT6 at 14.00 stay separate lines.
        assertEquals(listOf(2.50 to 12.50, 14.00 to 14.00), cart.value.map { it.precioUnitario to it.subtotal })
        // Seven more units reach the "UND x12 a más" scale, which then prices the whole merged line.
        addItemToCart(cart, gaseosa, und, 7)
        // The same product and presentation merge into the first line: 5 + 7 = 12 units, and the
        // line count stays 2.
        assertEquals(2, cart.value.size)
        // At 12 units the scale price 2.30 reprices all of them: 12 × 2.30 = 27.60.
        assertEquals(listOf(12.0, 2.30, 27.60), cart.value[0].let { listOf(it.cantidad, it.precioUnitario, it.subtotal) })
        assertEquals("UND x12 a más", cart.value[0].escalaAplicada?.nombreEscala)
    }

    @Test
    fun creditDaysStayPositiveAndTheRequestCarriesTheCart() {
        val dias = mutableStateOf(2)
        val input = mutableStateOf("2")
        // Three decrements from 2 stop at 1, the lowest day count allowed.
        repeat(3) { CarritoDiasDecrement(input, dias)() }
        assertEquals(1 to "1", dias.value to input.value)
        // Non-digits are dropped, so 4a5x67 becomes 456 in both the text and the days.
        CarritoDiasInputChange(input, dias)("4a5x67")
        assertEquals(456 to "456", dias.value to input.value)
        // A 0 stays in the text but does not replace the 456 days, which stay positive.
        CarritoDiasInputChange(input, dias)("0")
        assertEquals(456 to "0", dias.value to input.value)
        val condicion = mutableStateOf("contado")
        dias.value = 0
        // Switching to credit with 0 days resets both days and text to the 7-day default.
        CarritoSetCreditoAction(condicion, dias, input)()
        assertEquals(Triple("credito", 7, "7"), Triple(condicion.value, dias.value, input.value))

        val gaseosa = server.productos.first { it.id == 1 }
        val cart = mutableStateOf<List<CartItem>>(emptyList())
        // presentaciones[2] is id 13 with factor 24: 2 boxes make 48 base units at 54.00, 108.00
        // in all.
        addItemToCart(cart, gaseosa, gaseosa.presentaciones[2], 2)
        input.value = "0"
        // The request takes 7 from the days state even though the text field now reads 0.
        val request = CarritoConfirmOrderAction(OfflineSyncManager(app), 101, "Bodega Santa Rosa", 108.0, cart, condicion,
            dias, input, mutableStateOf(""), mutableStateOf(null)).request()
        assertEquals(7, request.diasCredito)
        val d = request.detalles.single()
        assertEquals(listOf(1, 13, 2.0, 24, 48.0, 54.0, 108.0),
            listOf(d.productoId, d.presentacionId, d.cantidadPresentacion, d.factorConversion, d.cantidadBase, d.precioUnitario, d.subtotal))
    }
}

/** compose.login() with room for a cold start on a busy machine (the first Retrofit call loads a lot). */
fun androidx.compose.ui.test.junit4.ComposeTestRule.entrar() {
    waitForText("INGRESAR", 60_000)
    onNodeWithText("Usuario").performTextInput("luis")
    onNodeWithText("Contraseña").performTextInput("luis123")
    onNodeWithText("INGRESAR").performClick()
    // Waits until the session is stored, then lets the UI settle before the caller's next step.
    waitUntil(60_000) { com.evbebex.vendedor.data.local.AuthManager(ApplicationProvider.getApplicationContext()).isLoggedIn() }
    waitForIdle()
}

/** From Venta: the drawer's "Mis Ventas" (the route dashboard), then "Mi Día (ruta)". */
fun androidx.compose.ui.test.junit4.ComposeTestRule.irAMiDia() {
    waitForText("POS Tienda")
    onNodeWithContentDescription("Menú").performClick()
    waitForIdle()
    // Advances the compose clock one second so the opening drawer settles before its item is
    // clicked; the same is done after the click.
    mainClock.advanceTimeBy(1_000)
    onNodeWithText("Mis Ventas").performClick()
    mainClock.advanceTimeBy(1_000)
    waitForText("Mi Día (ruta)")
    // Invokes the item's click handler through its semantics action instead of a touch at its
    // position.
    onNodeWithText("Mi Día (ruta)").performSemanticsAction(SemanticsActions.OnClick)
    // The route's first client appearing marks Mi Día as loaded.
    waitForText("Bodega Santa Rosa")
}
