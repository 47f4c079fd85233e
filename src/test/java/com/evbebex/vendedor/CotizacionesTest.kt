/*
 * Robolectric UI tests of the quotations screens. They cover the list's estado filters and search,
 * the detail fetched by id, a single conversion into a pedido, the PDF view and share intents, and
 * a retry after a failed load. Each test opens the app on a saved session, waits for the POS, and
 * reaches Cotizaciones through the drawer item's click action. The assertions check the screen
 * text, toasts and started intents, and also what the TestServer recorded: its requests and the
 * pedidos it created.
 */
package com.evbebex.vendedor

import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evbebex.vendedor.data.api.RetrofitClient
import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.data.model.ConvertirCotizacionRequest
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

// A phone-sized screen, so the lists and the cobro dialog's fields are laid out (lazy items off screen are not).
@Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner::class)
class CotizacionesTest {
    /**
     * A new server for each test instance, so one test's conversions or requests never reach
     * another.
     */
    private val server = TestServer.fresh()

    @get:Rule
    val compose = mainThreadComposeRule()

    /** Starts logged in (a saved session), as a seller reopening the app, and waits for the POS. */
    private fun abrirVenta() {
        // A saved session for seller id 2 means the app opens on the POS without the login form.
        AuthManager(ApplicationProvider.getApplicationContext()).saveAuth(server.issueToken("luis"), 2, "Luis Torres", "luis", "Vendedor")
        ActivityScenario.launch(MainActivity::class.java)
        // The first screen may take up to 60 s on a busy machine.
        compose.w("POS Tienda: S/", 60_000)
    }

    /** waitForText with room for a loaded machine. */
    private fun ComposeTestRule.w(text: String, timeoutMs: Long = 30_000) = waitForText(text, timeoutMs)

    /**
     * The wait for idle lets the next lookup see the UI after the click's recomposition.
     */
    private fun ComposeTestRule.click(text: String) = onNodeWithText(text).performClick().also { waitForIdle() }

    /** Drawer → Cotizaciones, as a user opens it. */
    private fun ComposeTestRule.abrirCotizaciones() {
        // The item's click action is run directly rather than through a touch on screen.
        onNodeWithText("Cotizaciones ✦").performSemanticsAction(SemanticsActions.OnClick)
        waitForIdle()
        w("Cotizaciones / Proformas")
    }

    /**
     * Waiting for both the header and the products section means the detail request has answered
     * before the test goes on.
     */
    private fun ComposeTestRule.abrirDetalle(codigo: String) {
        w(codigo)
        click(codigo)
        w("Cotización $codigo")
        w("Productos Cotizados")
    }

    @Test
    fun listFiltersByEstadoSearchesAndOpensTheDetail() {
        abrirVenta()
        compose.abrirCotizaciones()
        compose.w("COT-000002")
        compose.onNodeWithText("COT-000001").assertExists()
        // COT-000003 belongs to another seller, so this seller's list never shows it.
        compose.onAllNodesWithText("COT-000003").assertCountEquals(0)   // another seller's
        // Chip labels carry counts. Only one quotation is vigente, so COT-000002 (vencida) drops
        // out.
        compose.click("Vigentes (1)")
        compose.onAllNodesWithText("COT-000002").assertCountEquals(0)   // vencida
        compose.click("Convertidas (0)")
        compose.w("No hay cotizaciones")
        compose.click("Todos (2)")
        // The search "hotel" keeps COT-000002 and hides COT-000001.
        compose.onNodeWithText("Buscar por código o cliente").performTextInput("hotel")
        compose.waitForIdle()
        compose.onAllNodesWithText("COT-000001").assertCountEquals(0)
        compose.onNodeWithText("COT-000002").assertExists()

        compose.abrirDetalle("COT-000002")
        // The detail is requested by the quotation's id (2), not by its code.
        assertTrue(server.requests.any { it.path.endsWith("cotizaciones/detalle") && it.query == "id=2" && it.status == 200 })
        compose.w("TOTAL: S/ 200.00")
        // A vencida quotation offers no convert button.
        compose.onAllNodesWithText("Convertir").assertCountEquals(0)   // vencida: no convert button
    }

    @Test
    fun convertsAVigenteCotizacionIntoAPedidoOnce() {
        abrirVenta()
        compose.abrirCotizaciones()
        compose.abrirDetalle("COT-000001")
        compose.click("Convertir")
        compose.w("¿Convertir la cotización COT-000001")
        compose.click("Sí, Convertir")
        compose.waitUntil(30_000) { ShadowToast.getTextOfLatestToast()?.contains("convertida en el pedido") == true }
        val pedido = server.pedidos.single { it.cotizacionId == 1 }
        // The new pedido keeps the quotation's client and its total of 244.0, with origen
        // "cotizacion".
        assertEquals(listOf(102, "cotizacion", 244.0), listOf(pedido.clienteId, pedido.origen, pedido.total))
        compose.w("Convertidas (1)")
        compose.abrirDetalle("COT-000001")
        // After conversion the detail no longer offers Convertir.
        compose.onAllNodesWithText("Convertir").assertCountEquals(0)
    }

    @Test
    fun aSecondConversionIsRefusedWithTheServersMessage() {
        abrirVenta()
        compose.abrirCotizaciones()
        compose.abrirDetalle("COT-000001")
        // Converted meanwhile from another device.
        runBlocking { RetrofitClient.apiService.convertirCotizacion(ConvertirCotizacionRequest(1), "Bearer " + server.issueToken("luis")) }
        compose.click("Convertir")
        compose.click("Sí, Convertir")
        compose.waitUntil(30_000) { ShadowToast.getTextOfLatestToast()?.contains("ya fue convertida") == true }
        // The refused attempt adds no second pedido.
        assertEquals(1, server.pedidos.count { it.cotizacionId == 1 })
    }

    @Test
    fun opensAndSharesThePdf() {
        abrirVenta()
        compose.abrirCotizaciones()
        compose.abrirDetalle("COT-000001")
        // The shadow app records started activities; nextStartedActivity hands them back in order.
        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        compose.click("Ver PDF")
        val ver = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, ver.action)
        assertEquals("application/pdf", ver.type)
        // The viewer gets the server's PDF URL, built from the base URL and the quotation code.
        assertEquals(server.baseUrl + "cotizaciones/pdf/COT-000001.pdf", ver.dataString)
        // The URL is fetched for real, and its body must start with the PDF header "%PDF".
        assertTrue(java.net.URL(ver.dataString).readBytes().decodeToString().startsWith("%PDF"))

        compose.click("Compartir")
        val chooser = app.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Share wraps an ACTION_SEND intent inside a chooser.
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("cotizaciones/pdf/COT-000001.pdf"))
    }

    @Test
    fun aFailedListOffersARetry() {
        // A session whose token the server does not know.
        AuthManager(ApplicationProvider.getApplicationContext()).saveAuth("caducado", 2, "Luis Torres", "luis", "vendedor")
        ActivityScenario.launch(MainActivity::class.java)
        compose.w("POS Tienda: S/", 60_000)
        compose.abrirCotizaciones()
        compose.w("No autorizado")
        // Requests are counted before the retry, so that exactly one new list request can be
        // required afterwards.
        val antes = server.requests.count { it.path.endsWith("vendedor/cotizaciones") }
        compose.click("Reintentar")
        compose.waitUntil(30_000) { server.requests.count { it.path.endsWith("vendedor/cotizaciones") } == antes + 1 }
        // The retry fails the same way and shows the same message again.
        compose.w("No autorizado")
    }
}
