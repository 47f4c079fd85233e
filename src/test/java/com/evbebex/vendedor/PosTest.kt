/*
 * Drives Venta's POS tab with a seeded session on a phone-sized screen, covering client choice,
 * catalogue search, line edits, stock limits, cotización mode and parked tickets. Every test first
 * calls abrirVenta, which waits until both the total header and the client list show. The helpers
 * click by text: click takes the first match and tecla the last, since a dialog's node follows the
 * screen's. agregar combines both helpers to pick a product, then waits for the search dialog to
 * close. Totals are checked through the "POS Tienda: S/" header.
 */
package com.evbebex.vendedor

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evbebex.vendedor.data.local.AuthManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The POS tab (issue 4): client, catalogue search, cart lines, keypad and parked tickets. */
// A phone-sized screen, so the cart and the keypad fit without scrolling.
@Config(qualifiers = "w400dp-h900dp")
@RunWith(RobolectricTestRunner::class)
class PosTest {
    private val server = TestServer.fresh()

    @get:Rule
    val compose = createEmptyComposeRule()

    private fun abrirVenta() {
        AuthManager(ApplicationProvider.getApplicationContext()).saveAuth(server.issueToken("luis"), 2, "Luis Torres", "luis", "Vendedor")
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText("POS Tienda: S/")
        // This text shows once the client list has loaded, which the client pickers rely on.
        compose.waitForText("Clientes (")
    }

    private fun click(text: String) {
        compose.waitForText(text)
        // onFirst because several nodes may share the text; waitForIdle lets recomposition settle
        // before the next step.
        compose.onAllNodesWithText(text).onFirst().performClick()
        compose.waitForIdle()
    }

    /** Top-bar "Buscar": the generic client when none is chosen, then the product picked by name. */
    private fun agregar(busqueda: String, producto: String) {
        click("Buscar")
        compose.onNodeWithText("Buscar producto...").performTextInput(busqueda)
        compose.waitForText(producto)
        tecla(producto)
        // The search dialog closes after a product is added; waiting for its field to vanish keeps
        // the next step off the dialog.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Buscar producto...").fetchSemanticsNodes().isEmpty() }
    }

    /** A ticket tab, by its own click action: the tab's close button reaches into its middle. */
    private fun pestana(t: String) {
        compose.onAllNodesWithText(t).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForIdle()
    }

    /** A keypad key: the dialog's node comes after the screen's nodes with the same text. */
    private fun tecla(k: String) {
        val nodos = compose.onAllNodesWithText(k)
        // fetchSemanticsNodes gives the current count, so size − 1 is the last matching node.
        nodos[nodos.fetchSemanticsNodes().size - 1].performClick()
        compose.waitForIdle()
    }

    private fun elegirCliente(busqueda: String, nombre: String) {
        // Types a name or document fragment; click then waits for the matching client and picks
        // it.
        compose.onNodeWithText("Buscar por nombre o documento").performTextInput(busqueda)
        click(nombre)
    }

    @Test
    fun choosesTheClientFromThePickerAndKeepsTheItemsWhenChangingIt() {
        abrirVenta()
        click("Buscar producto en catálogo")
        // The catalogue asks for a client before it opens.
        compose.waitForText("Antes de abrir el catálogo")
        compose.onAllNodesWithText("Seleccionar Cliente").onFirst().performClick()
        // The fragment matches the RUC 20512345671 checked next.
        elegirCliente("2051234", "Bodega Santa Rosa")
        compose.waitForText("RUC/DNI: 20512345671")
        agregar("agua", "AGUA MINERAL 625ML")
        compose.onNodeWithText("Cambiar").performClick()
        elegirCliente("sol", "Minimarket El Sol")
        compose.waitForText("RUC/DNI: 20600011122")
        // The toast counts the kept items: the 1 water line.
        assertEquals("Cliente cambiado a \"Minimarket El Sol\". Se conservaron los 1 ítems del pedido.", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("AGUA MINERAL 625ML").assertExists()
    }

    @Test
    fun quickSaleAddsFromTheCatalogMergingEqualLinesAndReloadsStockPerAlmacen() {
        abrirVenta()
        // The first product on a ticket with no client brings in the generic client.
        agregar("cola", "GASEOSA COLA 500ML")
        compose.waitForText("CLIENTE GENÉRICO")
        compose.waitForText("S/ 2.50")
        // Searching by a code fragment finds the same product, and its unit merges into the
        // existing line: 2 × 2.50 = 5.00.
        agregar("7750182", "GASEOSA COLA 500ML")
        compose.waitForText("POS Tienda: S/ 5.00")
        compose.onAllNodesWithText("GASEOSA COLA 500ML").assertCountEquals(1)
        // The catalogue was loaded for almacén 1.
        assertTrue(server.requests.any { it.path.endsWith("vendedor/productos") && it.query.orEmpty().contains("almacen_id=1") })

        // Aceite has no stock in the main almacén: its row cannot be picked there, but can in Mkt.
        click("Buscar")
        compose.onNodeWithText("Buscar producto...").performTextInput("aceite")
        compose.waitForText("Stock: 0 UND")
        // The aceite row is listed with 0 stock but has no click action.
        compose.onNode(hasText("ACEITE PRIMOR 1L") and hasClickAction()).assertDoesNotExist()
        // Opens the almacén selector by its current label, then picks Mkt, which reloads the
        // catalogue with almacen_id=2.
        click("Almacen princ")
        click("Almacen Mkt")
        compose.waitForText("Stock: 8 UND")
        assertTrue(server.requests.any { it.path.endsWith("vendedor/productos") && it.query.orEmpty().contains("almacen_id=2") })
        click("ACEITE PRIMOR 1L")
        compose.waitForText("Desde Almacen Mkt")
        // The aceite line adds 14.90 − 5.00 = 9.90 and records the almacén it came from.
        compose.waitForText("POS Tienda: S/ 14.90")
    }

    /** Issue 6: "Nueva cotización" (Cotizaciones tab) quotes on the POS without stock limits; the cart is emitted as a cotización. */
    @Test
    fun cotizacionModeQuotesWithoutStockAndEmitsTheCart() {
        abrirVenta()
        compose.onNodeWithContentDescription("Menú").performClick()
        // Uses the drawer item's own click action.
        compose.onNodeWithText("Cotizaciones ✦").performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForText("Cotizaciones / Proformas")
        compose.onNodeWithContentDescription("Nueva cotización").performSemanticsAction(SemanticsActions.OnClick)
        // The toast confirms cotización mode before anything is added.
        assertEquals("Modo Cotización activado: puede cotizar cualquier cantidad sin límite de stock", ShadowToast.getTextOfLatestToast())
        // Aceite has no stock in the main almacén, yet a cotización may quote it.
        agregar("aceite", "ACEITE PRIMOR 1L")
        val antes = server.cotizaciones.size
        // Emitting sends the cart as a cotización, and the server's list grows by one.
        compose.onNodeWithText("EMITIR COTIZACIÓN", substring = true).performClick()
        compose.waitForText("registrada")
        assertEquals(antes + 1, server.cotizaciones.size)
        compose.waitForText("Cotización ${server.cotizaciones.last().codigo} registrada")
        // The cart is empty and the emit button is gone, so the POS has left cotización mode.
        compose.waitForText("POS Tienda: S/ 0.00")
        compose.onAllNodesWithText("EMITIR COTIZACIÓN", substring = true).assertCountEquals(0)
    }

    @Test
    fun editsLinesWithButtonsKeypadPriceScaleUnitAndDelete() {
        abrirVenta()
        agregar("cola", "GASEOSA COLA 500ML")
        // From 1 to 2 units: 2 × 2.50 = 5.00.
        compose.onNodeWithContentDescription("Aumentar").performClick()
        compose.waitForText("POS Tienda: S/ 5.00")
        // Keypad: 12 units reach the scale price 2.30.
        click("2")
        // The quantity "2" opened the keypad; tecla types 12 there, and 12 × 2.30 = 27.60 under
        // the "x12 a más" scale.
        tecla("1"); tecla("2"); click("Confirmar")
        compose.waitForText("UND x12 a más")
        compose.waitForText("POS Tienda: S/ 27.60")
        // Price mode, within the presentation's min 2.20 / max 3.00.
        click("S/ 2.30")
        // 12 × 2.80 = 33.60.
        tecla("2"); tecla("."); tecla("8"); click("Confirmar")
        compose.waitForText("POS Tienda: S/ 33.60")
        // Another unit: 12 packs of 6 at the pack price.
        click("UND")
        click("PQT6")
        // 168.00 / 12 = 14.00 per pack.
        compose.waitForText("POS Tienda: S/ 168.00")
        // − at 1 asks to delete; the options menu deletes after the confirm.
        agregar("agua", "AGUA MINERAL 625ML")
        // Index 1 is the second line, the water; at quantity 1, minus asks to delete.
        compose.onAllNodesWithContentDescription("Disminuir")[1].performClick()
        compose.waitForText("¿Eliminar producto?")
        click("Cancelar")
        compose.onAllNodesWithContentDescription("Opciones rápidas")[1].performClick()
        // The first Eliminar is the menu item; the second confirms.
        click("Eliminar")
        click("Eliminar")
        // Only the cola line's 168.00 remains.
        compose.waitForText("POS Tienda: S/ 168.00")
        compose.onAllNodesWithText("AGUA MINERAL 625ML").assertCountEquals(0)
    }

    @Test
    fun stockLimitsTheKeypadAndThePlusButton() {
        abrirVenta()
        agregar("yogurt", "YOGURT GLORIA FRESA 1L")
        click("1")
        // 7 is over the 6 in stock, so a warning shows and Confirmar is disabled.
        tecla("7")
        compose.waitForText("Stock disponible: 6.00 UND")
        compose.onNodeWithText("Confirmar").assertIsNotEnabled()
        compose.onNodeWithText("⌫").performClick()
        tecla("6"); click("Confirmar")
        // 6 × 6.50 = 39.00.
        compose.waitForText("POS Tienda: S/ 39.00")
        compose.onNodeWithContentDescription("Aumentar").performClick()
        compose.waitForIdle()
        // At the stock limit, plus changes nothing: the total stays 39.00.
        compose.waitForText("POS Tienda: S/ 39.00")
    }

    @Test
    fun parkedTicketsKeepEachClientAndCartThenClearAndClose() {
        abrirVenta()
        agregar("cola", "GASEOSA COLA 500ML")
        // "+" opens a second, empty ticket, T2, and selects it.
        click("+")
        assertEquals("Nueva venta T2", ShadowToast.getTextOfLatestToast())
        compose.waitForText("Aún no hay productos en la venta")
        // T2 starts with the generic client, replaced here.
        click("CLIENTE GENÉRICO")
        elegirCliente("Rosa M", "Rosa Mendoza Huaman")
        agregar("agua", "AGUA MINERAL 625ML")
        pestana("T1")
        compose.waitForText("GASEOSA COLA 500ML")
        compose.waitForText("CLIENTE GENÉRICO")
        // T1 keeps its own cart, with no water.
        compose.onAllNodesWithText("AGUA MINERAL 625ML").assertCountEquals(0)
        pestana("T2")
        compose.waitForText("AGUA MINERAL 625ML")
        compose.waitForText("Rosa Mendoza Huaman")
        // Clearing empties this ticket only; T1 keeps its total.
        compose.onNodeWithContentDescription("Limpiar Carrito").performClick()
        compose.waitForText("Aún no hay productos en la venta")
        // "$2.50", T1's single cola, still shows after T2 is cleared.
        compose.waitForText("$2.50")
        // Index 0 is T1's close button, which asks for confirmation.
        compose.onAllNodesWithContentDescription("Cerrar Ticket")[0].performClick()
        compose.waitForText("¿Eliminar venta T1?")
        click("Eliminar")
        compose.waitUntil(5_000) { compose.onAllNodesWithText("T1").fetchSemanticsNodes().isEmpty() }
        // Closing T1 dropped its cart as well.
        compose.onAllNodesWithText("GASEOSA COLA 500ML").assertCountEquals(0)
    }
}
