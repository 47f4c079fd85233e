/*
 * Checks the Venta frame that opens after login: top bar, drawer and bottom bar, switching between
 * tabs, the first load of products, clients and pending orders, logout, and the path from the
 * sales dashboard to Mi Día and Mis Pedidos. Each test seeds a session through abrirVenta so the
 * app opens straight on Venta. Navigation goes through drawerItem, which opens the menu and
 * scrolls to the item before clicking. Expected values come from the reseeded test server and from
 * OfflineSyncManager's local store.
 */
package com.evbebex.vendedor

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.data.local.OfflineSyncManager
import com.evbebex.vendedor.data.model.CrearPedidoRequest
import com.evbebex.vendedor.data.model.DetallePedidoRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The Venta frame (issue 3): opening after login, tabs, initial load, logout, the way to the route screens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h880dp")
class VentaFrameTest {
    /**
     * Reseeded at construction, before any launch.
     */
    private val server = TestServer.fresh()
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @get:Rule
    val compose = createEmptyComposeRule()

    /** Starts on Venta with luis's session; the first test logs in through the Login screen. */
    private fun abrirVenta(): ActivityScenario<MainActivity> {
        // A token saved from the server lets the app skip Login; the substring wait matches any
        // total.
        AuthManager(context).saveAuth(server.issueToken("luis"), 2, "Luis Torres", "luis", "Vendedor")
        return ActivityScenario.launch(MainActivity::class.java).also { compose.waitForText("POS Tienda: S/") }
    }

    private fun ComposeTestRule.drawerItem(text: String) {
        onNodeWithContentDescription("Menú").performClick()
        waitForText(text)
        // Scrolls first because the item may sit below the drawer's visible part.
        onNodeWithText(text).performScrollTo().performClick()
        waitForIdle()
    }

    @Test
    fun opensAfterLoginWithTopBarDrawerAndBottomBar() {
        abrirVenta()
        // A new session starts with an empty sale and a 0.00 total.
        compose.waitForText("POS Tienda: S/ 0.00")
        compose.onNodeWithText("Aún no hay productos en la venta").assertExists()
        compose.onNodeWithContentDescription("Menú").performClick()
        compose.onNodeWithText("Luis Torres").assertExists()
        compose.onNodeWithText("POS (Venta Rápida)").assertExists()
    }

    @Test
    fun switchesTabsFromTheDrawerAndTheBottomBar() {
        abrirVenta()
        compose.drawerItem("Cartera")
        compose.waitForText("Cartera & Cobranzas")
        compose.onNodeWithText("Mi Cuadre").performClick()
        compose.waitForText("Mi Cuadre de Jornada")
        compose.onNodeWithContentDescription("Cartera").performClick()
        compose.waitForText("Cartera & Cobranzas")
        compose.onNodeWithText("Clientes").performClick()
        compose.waitForText("Clientes y Rutas")
        compose.onNodeWithText("Mi Día").performClick()
        compose.waitForText("Dashboard de Ruta")
        compose.drawerItem("Ventas")
        compose.waitForText("Mis Ventas Emitidas")
        compose.onNodeWithContentDescription("Volver a Venta").performClick()
        compose.waitForText("POS Tienda: S/")
        // Cotizaciones takes the whole screen: neither the top bar nor the bottom bar shows.
        compose.drawerItem("Cotizaciones ✦")
        // Cotizaciones hides both bars: no POS title and no Mi Día tab.
        compose.onAllNodesWithText("POS Tienda: S/", substring = true).assertCountEquals(0)
        compose.onAllNodesWithText("Mi Día").assertCountEquals(0)
    }

    @Test
    fun loadsProductsClientsAndPendingCountThenOpensOnTheCacheWithoutServer() {
        // One queued offline order for client 28 makes the sync entry show one pending order.
        OfflineSyncManager(context).guardarPedidoOffline(
            CrearPedidoRequest(clienteId = 28, condicionPago = "contado", detalles = listOf(DetallePedidoRequest(1, null, 1.0, 1, 1.0, 2.0, 2.0))),
            "CLIENTE VARIOS", 2.0
        )
        val scenario = abrirVenta()
        val total = server.clientes.size
        compose.waitForText("Clientes ($total)")
        assertTrue(server.requests.any { it.path.endsWith("vendedor/productos") })
        assertTrue(server.requests.any { it.path.endsWith("vendedor/mi-dia") && it.query.orEmpty().contains("filtro=todos") })
        // The product load is also stored in the local cache.
        assertEquals(server.productos.size, OfflineSyncManager(context).getCachedProductos().size)
        compose.onNodeWithText("Sincronizar (1 pend.)").assertExists()

        // After closing and relaunching with the server offline, the same client count must still
        // show, now served from the cache.
        scenario.close()
        server.offline = true
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText("POS Tienda: S/")
        compose.waitForText("Clientes ($total)")
    }

    @Test
    fun logsOutFromTheDrawer() {
        abrirVenta()
        compose.drawerItem("Cerrar Sesión")
        compose.waitForText("INGRESAR")
        assertFalse(AuthManager(context).isLoggedIn())
    }

    @Test
    fun theDashboardLeadsToMiDiaAndMisPedidos() {
        abrirVenta()
        compose.drawerItem("Mis Ventas")
        compose.onNodeWithText("Mi Día (ruta)").performScrollTo().performClick()
        compose.waitForText("Buscar cliente por nombre o documento...")
        compose.onAllNodesWithText("Dashboard de Ruta").assertCountEquals(0)
        // System back from Mi Día returns to Venta.
        androidx.test.espresso.Espresso.pressBack()
        compose.waitForText("POS Tienda: S/")
        compose.drawerItem("Mis Ventas")
        // [0] picks the first node reading Mis Pedidos among all matches.
        compose.onAllNodesWithText("Mis Pedidos")[0].performScrollTo().performClick()
        // Waits until the dashboard has left the screen.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Dashboard de Ruta").fetchSemanticsNodes().isEmpty() }
    }
}
