/*
 * Drives MainActivity under Robolectric against a test ERP server, checking the Mis Ventas
 * dashboard, the Clientes list and the Ventas list, and the upload of orders queued offline. Each
 * test logs in by storing a server-issued token in AuthManager, so the app opens on the sale
 * screen, and then moves between screens through the drawer. Offline orders are written into the
 * same OfflineSyncManager queue the app reads before the activity starts, so the screen shows them
 * on launch. Expected amounts and counts come from the server's own data, so they follow the day
 * the test runs on.
 */
package com.evbebex.vendedor

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evbebex.vendedor.data.api.RetrofitClient
import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.data.local.OfflineSyncManager
import com.evbebex.vendedor.data.model.CrearPedidoRequest
import com.evbebex.vendedor.data.model.DetallePedidoRequest
import com.evbebex.vendedor.stubs.ErpStubData
import java.time.LocalDate
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Issue 8: the Dashboard, Clientes and Mis Ventas tabs, and the sync of the offline queue. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h880dp")
class VentaTabsTest {
    /**
     * JUnit builds a new instance for each test, so every test calls fresh() and gets its own
     * server and queue object.
     */
    private val server = TestServer.fresh()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Built on the same Application context the app uses; the tests fill it before launch and read
     * its states after a sync.
     */
    private val cola = OfflineSyncManager(app)

    @get:Rule
    val compose = createEmptyComposeRule()

    private fun abrirVenta() {
        // The token comes straight from the server for user luis, id 2, so no login screen is
        // shown; "POS Tienda: S/" marks the sale screen being ready.
        AuthManager(app).saveAuth(server.issueToken("luis"), 2, "Luis Torres", "luis", "Vendedor")
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText("POS Tienda: S/")
    }

    /** Waits for something outside the screen; the main looper runs what the screen posted meanwhile. */
    private fun esperar(condition: () -> Boolean) =
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    private fun drawerItem(text: String) {
        // Waits for the item and scrolls to it before clicking, because the drawer may be taller
        // than the screen.
        compose.onNodeWithContentDescription("Menú").performClick()
        compose.waitForText(text)
        compose.onNodeWithText(text).performScrollTo().performClick()
        compose.waitForIdle()
    }

    /** A sale saved without signal: one line of a product in Almacen Mkt (the queue's default almacén). */
    private fun ventaOffline(productoId: Int, presentacionId: Int?, cantidad: Double, precio: Double) =
        cola.guardarPedidoOffline(
            CrearPedidoRequest(
                clienteId = 28, condicionPago = "contado",
                detalles = if (presentacionId == null) emptyList() else
                    listOf(DetallePedidoRequest(productoId, presentacionId, cantidad, 1, cantidad, precio, cantidad * precio))
            ),
            "CLIENTE VARIOS", cantidad * precio
        )

    @Test
    fun dashboardShowsTheRouteSummaryAndLeadsToTheClients() {
        abrirVenta()
        drawerItem("Mis Ventas")
        // The route day is taken from today's date, so the expected clients change with the
        // weekday the test runs on.
        val dia = ErpStubData.diaDe(LocalDate.now())
        val ruta = server.clientes.filter { it.diaVisita == dia }
        compose.waitForText("Hoy: $dia")
        compose.onNodeWithText("Clientes de hoy: ${ruta.size}").assertExists()
        // Each route client's debt is read from the server and formatted with Locale.US, so the
        // decimal separator is a dot whatever the JVM locale is.
        val deuda = ruta.sumOf { server.saldoCliente(it.id) }
        compose.onNodeWithText("Deuda de la ruta: S/ ${String.format(Locale.US, "%.2f", deuda)}").assertExists()
        compose.onNodeWithText("Ver clientes").performClick()
        compose.waitForText("Clientes y Rutas")
    }

    @Test
    fun clientesFilterSearchCallMapAndTakeOrder() {
        abrirVenta()
        drawerItem("Clientes (${server.clientes.size})")
        compose.waitForText("📋 Todos (${server.clientes.size})")
        // The count 3 is written into the chip text, and this filter must hide Juan Perez Rojas,
        // who is not on today's route.
        compose.onNodeWithText("📍 Hoy (3)").performClick()
        compose.onAllNodesWithText("Juan Perez Rojas").assertCountEquals(0)
        compose.onNodeWithText("📋 Todos (${server.clientes.size})").performClick()
        // After this search only one client remains, so the single-node lookups of Llamar and Ver
        // en mapa below cannot match more than one button.
        compose.onNodeWithText("Buscar cliente o documento").performTextInput("20512345671")
        compose.onAllNodesWithText("Minimarket El Sol").assertCountEquals(0)

        compose.onNodeWithContentDescription("Llamar").performClick()
        // nextStartedActivity removes and returns the oldest intent the app started, so each read
        // consumes one.
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:987654321", dial.dataString)
        compose.onNodeWithContentDescription("Ver en mapa").performClick()
        assertTrue(shadowOf(app).nextStartedActivity.dataString!!.startsWith("geo:-10.0730,-78.1483"))

        compose.onNodeWithText("Tomar Pedido").performClick()
        compose.waitForText("POS Tienda: S/")
        compose.waitForText("Bodega Santa Rosa")
    }

    @Test
    fun misVentasListsServerAndOfflineSalesWithFiltersDetailReprintAndWhatsApp() {
        // Returns the order's local code, which is used to find its row; 2 × 2.50 gives the 5.00
        // total that the detail dialog shows.
        val off = ventaOffline(1, 11, 2.0, 2.5)
        abrirVenta()
        drawerItem("Ventas")
        // Waits for the server's sales to load, because the offline row is listed alongside them.
        compose.waitForText("NV-000107")
        compose.onNodeWithText(off).assertExists()
        compose.onNodeWithText("NV-000104").assertExists()
        compose.onNodeWithText("Hoy").performClick()
        compose.onAllNodesWithText("NV-000104").assertCountEquals(0)
        compose.onNodeWithText("NV-000106").assertExists()
        // Only queued orders remain, so the WhatsApp and Reimprimir buttons below belong to the
        // offline sale.
        compose.onNodeWithText("Offline (1)").performClick()
        compose.onAllNodesWithText("NV-000106").assertCountEquals(0)

        compose.onNodeWithContentDescription("WhatsApp").performClick()
        val share = shadowOf(app).nextStartedActivity
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(off))

        compose.onNodeWithText(off).performClick()
        compose.waitForText("Total: S/ 5.00")
        compose.onNodeWithText("GASEOSA COLA 500ML", substring = true).assertExists()
        compose.onNodeWithText("Cerrar").performClick()
        compose.onNodeWithContentDescription("Reimprimir").performClick()
        compose.waitForText("Vista Previa de Nota de Venta")
    }

    @Test
    fun pendingRowUploadsTheQueueAcceptedRefusedAndEmptyAndTheListShowsEachState() {
        ventaOffline(1, 11, 2.0, 2.5)       // fits the stock: accepted
        ventaOffline(6, 61, 1.0, 8.5)       // DETERGENTE has no stock in Almacen Mkt: refused
        ventaOffline(2, null, 0.0, 0.0)     // no lines: never sent, stays pending
        // Counted before launch, so the +1 checked later comes only from the sync.
        val antes = server.pedidos.size
        abrirVenta()
        compose.onNodeWithText("3 pedido(s) en el celular").assertExists()
        compose.onNodeWithText("Sincronizar").performClick()
        // After the sync only the order without lines is still pending; the accepted order and the
        // refused one are no longer counted.
        compose.waitForText("1 pedido(s) en el celular")
        assertEquals(antes + 1, server.pedidos.size)
        assertTrue(ShadowToast.showedToast("✅ ¡1 pedido(s) sincronizado(s) con éxito!"))

        // Each of the three orders ends in a different estado, so all three become keys; two
        // orders with the same estado would leave only the last one in the map.
        val estados = cola.getOfflineOrders().associateBy { it.estado }
        // The accepted order takes the code of the pedido the server created last.
        assertEquals(server.pedidos.last().codigo, estados.getValue("sincronizado").codigo)
        assertTrue(estados.getValue("error_stock").observacion!!.contains("Stock insuficiente en Almacen Mkt"))
        assertEquals(1, cola.getPendingOfflineOrdersCount())

        drawerItem("Ventas")
        compose.onNodeWithText("Offline (3)").performClick()
        compose.waitForText("SINCRONIZADO")
        compose.onNodeWithText("ERROR STOCK").assertExists()
        compose.onNodeWithText("PENDIENTE OFFLINE").assertExists()
    }

    @Test
    fun withoutSignalTheTopBarSyncKeepsTheQueueAndTheDrawerSendsItLater() {
        val off = ventaOffline(1, 11, 2.0, 2.5)
        abrirVenta()
        // Set after launch, so the start-up loads succeed and only the sync meets dropped
        // connections.
        server.offline = true
        compose.onNodeWithContentDescription("Sincronizar (1 pendientes)").performClick()
        // The toast is posted from the sync's callback, so esperar runs the main looper while it
        // polls.
        esperar { ShadowToast.getTextOfLatestToast()?.startsWith("Sin conexión") == true }
        assertEquals(1, cola.getPendingOfflineOrdersCount())
        compose.onNodeWithText("1 pedido(s) en el celular").assertExists()

        server.offline = false
        // An expired session (401) is no refusal of the order: it stays pending for the next sync.
        assertEquals(0 to 1, runBlocking { cola.syncPendingOrders(RetrofitClient.apiService, "Bearer caducado") })
        assertEquals(1, cola.getPendingOfflineOrdersCount())
        // The drawer item's label carries the pending count.
        drawerItem("Sincronizar (1 pend.)")
        esperar { cola.getPendingOfflineOrdersCount() == 0 }
        // A substring match with no count waits for the pending banner to disappear completely.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("pedido(s) en el celular", substring = true).fetchSemanticsNodes().isEmpty() }
        // The queue now holds one order, and its code is no longer the local one.
        assertTrue(cola.getOfflineOrders().single().codigo != off)
        drawerItem("Mis Ventas")
        // After a successful upload, the dashboard no longer shows the "—" placeholder for the
        // time of the last sync.
        compose.onAllNodesWithText("Última sincronización: —").assertCountEquals(0)
    }
}
