package com.evbebex.vendedor

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.data.api.RetrofitClient
import com.evbebex.vendedor.data.model.CrearPedidoRequest
import com.evbebex.vendedor.data.model.DetallePedidoRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

// A phone-sized screen, so the lists and the cobro dialog's fields are laid out (lazy items off screen are not).
@Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner::class)
class CarteraTest {
    private val server = TestServer.fresh()

    @get:Rule
    val compose = mainThreadComposeRule()

    /** A tab from the drawer's item (POS shows no bottom bar); the item's own click action, as the drawer is closed. */
    private fun ComposeTestRule.drawer(label: String) = onNodeWithText(label).performSemanticsAction(SemanticsActions.OnClick).also { waitForIdle() }

    /** A bottom-bar tab (the bar comes before the drawer's items of the same name). */
    private fun ComposeTestRule.tab(label: String) = onAllNodesWithText(label).onFirst().performClick().also { waitForIdle() }

    /** Starts logged in (a saved session), as a seller reopening the app, and waits for the POS. */
    private fun abrirVenta() {
        AuthManager(ApplicationProvider.getApplicationContext()).saveAuth(server.issueToken("luis"), 2, "Luis Torres", "luis", "Vendedor")
        ActivityScenario.launch(MainActivity::class.java)
        compose.w("POS Tienda: S/", 60_000)
    }

    /** waitForText with room for a loaded machine. */
    private fun ComposeTestRule.w(text: String, timeoutMs: Long = 30_000) = waitForText(text, timeoutMs)

    private fun ComposeTestRule.click(text: String) = onNodeWithText(text).performClick().also { waitForIdle() }

    private fun cobrosRequests() = server.requests.count { it.path.endsWith("vendedor/cobrar") }

    /** Opens the cobro dialog of a debtor from the Cartera tab. */
    private fun ComposeTestRule.abrirCobro(cliente: String) {
        w(cliente)
        click(cliente)
        w("Registrar Cobro")
    }

    @Test
    fun carteraShowsDebtorsTotalsAndSearches() {
        abrirVenta()
        compose.drawer("Cartera")
        compose.w("Comercial Los Andes SAC")
        compose.onNodeWithText("S/ 560.00").assertExists()
        compose.onNodeWithText("3 clientes con deuda").assertExists()
        assertTrue(server.requests.any { it.method == "GET" && it.path.endsWith("vendedor/cartera") && it.status == 200 })
        // By document: Rosa's DNI.
        compose.onNodeWithText("Buscar por nombre o documento").performTextInput("4567891")
        compose.waitForIdle()
        compose.onNodeWithText("Rosa Mendoza Huaman").assertExists()
        compose.onAllNodesWithText("Bodega Santa Rosa").assertCountEquals(0)
    }

    @Test
    fun cobroEnEfectivoLowersTheDebtAndGoesToCuadre() {
        abrirVenta()
        compose.drawer("Cartera")
        compose.abrirCobro("Bodega Santa Rosa")
        compose.onNodeWithText("Monto a cobrar (S/)").performTextInput("50")
        compose.click("CONFIRMAR COBRO Y EMITIR RECIBO")
        compose.w("Cobro registrado")
        val cobro = server.cobros.last()
        assertEquals(101, cobro.clienteId)
        assertEquals(50.0, cobro.monto, 0.001)
        assertEquals("efectivo", cobro.medioPago)
        // The client's single venta is the one collected.
        assertEquals(server.pedidos.single { it.clienteId == 101 && it.esCredito && it.ventaId != null }.ventaId, cobro.ventaId)
        compose.w("Recibo ${cobro.recibo}")
        compose.w("S/ 100.00")
        compose.click("Ir a Cuadre")
        compose.w("TRANSMITIR AVANCE A TESORERÍA")
        compose.w(cobro.recibo)
    }

    // Tall enough that the dialog's list composes the message below the mixto panel.
    @Test
    @Config(qualifiers = "h1400dp")
    fun cobroRulesPerMedioAndMixto() {
        abrirVenta()
        compose.drawer("Cartera")
        // Rosa has two ventas: the dialog collects her whole debt (S/ 80.00).
        compose.abrirCobro("Rosa Mendoza Huaman")
        compose.onNodeWithText("Deuda total del cliente").assertExists()
        compose.click("CONFIRMAR COBRO Y EMITIR RECIBO")
        compose.onNodeWithText("El monto a cobrar debe ser mayor a cero.").assertExists()
        assertEquals(0, cobrosRequests())

        // Above the debt: the server refuses it and records nothing.
        compose.onNodeWithText("Monto a cobrar (S/)").performTextInput("100")
        compose.click("CONFIRMAR COBRO Y EMITIR RECIBO")
        compose.w("excede la deuda")
        assertEquals(0, server.cobros.count { it.clienteId == 103 && it.vendedorId == 2 })

        // Transferencia without a referencia.
        compose.onNodeWithText("Monto a cobrar (S/)").performTextClearance()
        compose.onNodeWithText("Monto a cobrar (S/)").performTextInput("40")
        compose.click("Transf.")
        compose.click("CONFIRMAR COBRO Y EMITIR RECIBO")
        compose.w("Ingrese la referencia de la transferencia.")

        // Mixto starts with the whole debt in cash; both parts must be above zero.
        compose.click("Mixto")
        compose.onNodeWithText("80.00").assertExists()
        val antes = cobrosRequests()
        compose.click("CONFIRMAR COBRO MIXTO")
        compose.w("En cobro mixto, ambos montos (efectivo y digital) deben ser mayores a 0.")
        assertEquals(antes, cobrosRequests())
        compose.onNodeWithText("80.00").performTextClearance()
        compose.onNodeWithText("Monto en efectivo (S/)").performTextInput("50")
        compose.onNodeWithText("Monto digital (S/)").performTextInput("30")
        compose.onNodeWithText("Total mixto: S/ 80.00").assertExists()
        compose.click("CONFIRMAR COBRO MIXTO")
        compose.w("Cobro registrado")
        val cobro = server.cobros.last()
        assertEquals(listOf("mixto", 80.0, 50.0, 30.0, "yape", 0), listOf(cobro.medioPago, cobro.monto, cobro.montoEfectivo, cobro.montoDigital, cobro.medioDigital, cobro.ventaId))
        assertEquals(0.0, server.saldoCliente(103), 0.001)
        compose.click("Cerrar")
        compose.waitUntil(30_000) { compose.onAllNodesWithText("Rosa Mendoza Huaman").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun miCuadreAddsUpASaleAndACobroAndTransmitsTheAvance() {
        abrirVenta()
        compose.drawer("Cuadre")
        compose.w("TRANSMITIR AVANCE A TESORERÍA")
        compose.w("LIQ-000001")
        // Nothing pending yet: a toast, and nothing is sent.
        compose.click("TRANSMITIR AVANCE A TESORERÍA")
        assertEquals("No tienes cobros nuevos pendientes por transmitir.", ShadowToast.getTextOfLatestToast())
        assertTrue(server.requests.none { it.path.endsWith("guardar-avance") })

        // A contado sale (from another screen) and a Yape cobro through the app.
        val token = "Bearer " + server.issueToken("luis")
        runBlocking {
            RetrofitClient.apiService.crearPedido(CrearPedidoRequest(clienteId = 102, condicionPago = "contado",
                detalles = listOf(DetallePedidoRequest(1, 11, 2.0, 1, 2.0, 10.0, 20.0))), token)
        }
        compose.tab("Cartera")
        compose.abrirCobro("Comercial Los Andes SAC")
        compose.onNodeWithText("Monto a cobrar (S/)").performTextInput("30")
        compose.click("Yape")
        compose.onNodeWithText("N° de operación / referencia").performTextInput("OP-778")
        compose.click("CONFIRMAR COBRO Y EMITIR RECIBO")
        compose.w("Ir a Cuadre")
        compose.click("Ir a Cuadre")
        compose.w("S/ 50.00")   // total cobrado: 20 cash sale + 30 Yape
        compose.w("S/ 20.00")
        compose.w("S/ 30.00")
        compose.onNodeWithText("Cobranzas por transmitir (2)").assertExists()

        compose.click("TRANSMITIR AVANCE A TESORERÍA")
        compose.w("¡Avance transmitido con éxito a Tesorería! Total: S/ 50.00")
        val liq = server.avances.last()
        assertEquals(listOf(2, 20.0, 30.0), listOf(liq.totalCobranzas, liq.efectivo, liq.digital))
        compose.click("Aceptar")
        compose.w("Corte pendiente de confirmar")
        compose.w("Cobranzas por transmitir (0)")
        // The cuadre was asked again after the avance.
        assertTrue(server.requests.indexOfLast { it.path.endsWith("mi-cuadre") } > server.requests.indexOfLast { it.path.endsWith("guardar-avance") })
    }
}
