/*
 * Tests ticket printing end to end against Robolectric's Bluetooth shadows. Printer pairs one fake
 * device and captures every byte written to its socket. Each test creates a Printer, then either
 * drives the app's screens or calls BluetoothPrintHelper directly, and finally reads back the text
 * that reached the device. The UI tests open the app with a saved session and wait for a toast
 * before reading, because printing finishes off the main thread. The helper test checks wrapping,
 * units, amounts in words and the 58 and 80 mm layouts character by character.
 */
package com.evbebex.vendedor

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.data.local.OfflineSyncManager
import com.evbebex.vendedor.data.model.CrearPedidoRequest
import com.evbebex.vendedor.data.model.DetallePedidoRequest
import com.evbebex.vendedor.data.model.TicketItem
import com.evbebex.vendedor.ui.screens.VentaPrincipalScreen
import com.evbebex.vendedor.ui.theme.VendedorCampoTheme
import com.evbebex.vendedor.data.model.TicketPrintData
import com.evbebex.vendedor.util.BluetoothPrintHelper
import com.evbebex.vendedor.util.PrinterPreferences
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.PipedOutputStream
import java.util.UUID

/**
 * The printer is Robolectric's: a paired device on ShadowBluetoothAdapter, and the one shadow socket
 * every device hands out, whose output stream is swapped for one the test reads back.
 */
class Printer(name: String = "MPT-II Printer", val mac: String = "66:22:B3:4C:10:58") {
    val device: BluetoothDevice
    /**
     * Filled only through the overridden writes below. A second Printer in the same test swaps the
     * shared socket's stream for its own buffer, so the first Printer's text must be read before
     * another is made.
     */
    private val bytes = ByteArrayOutputStream()

    init {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Grants both runtime Bluetooth permissions to the app, so any code that checks them sees
        // them granted.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        // Clears the device shadow's shared state before the new device is made, so nothing set by
        // an earlier Printer carries over.
        ShadowBluetoothDevice.reset()
        device = ShadowBluetoothDevice.newInstance(mac)
        shadowOf(device).setName(name)
        // The bonded set holds only this device, so it is the one entry a paired-printer list can
        // show.
        shadowOf(adapter).setBondedDevices(setOf(device))
        // Creates the socket here only to swap its output stream before the app asks for one.
        val socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))
        // Both write forms are overridden to fill the buffer, so the pipe itself is never
        // connected or used. The lock pairs with the one in text, because writes may arrive from a
        // worker thread while the test reads.
        shadowOf(socket).setOutputStream(object : PipedOutputStream() {
            override fun write(b: Int) = synchronized(bytes) { bytes.write(b) }
            override fun write(b: ByteArray, off: Int, len: Int) = synchronized(bytes) { bytes.write(b, off, len) }
        })
    }

    /** What reached the printer, as the ISO-8859-1 text the helper encodes. */
    val text: String get() = synchronized(bytes) { String(bytes.toByteArray(), Charsets.ISO_8859_1) }
}

/**
 * Each UI test follows the same flow: seed the session and printer preferences, launch
 * MainActivity, act, then wait up to 30 s for a toast before reading Printer.text.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class PrintTest {
    // Effects run on the main thread, so the print's toasts after the IO work can show.
    @get:Rule
    val compose = createEmptyComposeRule(StandardTestDispatcher())

    /**
     * Ticket data for the helper test: an empty document, a client name with Ñ and a 46-character
     * description. At 32 columns the description breaks after PACK, because PACK ends at column 29
     * and adding FAMILIAR reaches 38. At 48 columns it fits on one line. Two units at 12.50 give
     * 25.00, which equals subtotal 21.19 plus IGV 3.81.
     */
    private val venta = TicketPrintData(
        codigo = "NV01-00000042",
        fechaHora = "16/12/2026 10:00",
        clienteNombre = "Bodega Ñaña",
        clienteDocumento = "",
        vendedor = "Luis Torres",
        items = listOf(TicketItem("GASEOSA COLA TRES LITROS PACK FAMILIAR SURTIDO", "(paq)", 2.0, 12.5, 25.0)),
        subtotal = 21.19,
        igv = 3.81,
        total = 25.0,
    )

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** Venta, logged in (as VentaFrameTest starts it: the Login screen's own test is LoginTest). */
    private fun abrirVenta(): ActivityScenario<MainActivity> {
        // Saves a token issued by the freshly reset server, so MainActivity opens past Login.
        // fresh() reseeds the server and must run before the launch.
        AuthManager(app).saveAuth(TestServer.fresh().issueToken("luis"), 2, "Luis Torres", "luis", "Vendedor")
        // Returns the scenario only once the Venta title shows, so callers can reach the activity
        // directly.
        return ActivityScenario.launch(MainActivity::class.java).also { compose.waitForText("POS Tienda", 30_000) }
    }

    private fun openPrinterConfigFromTheDrawer() {
        abrirVenta()
        compose.onNodeWithContentDescription("Menú").performClick()
        compose.waitForText("Configuración de Impresión")
        // Invokes the item's click handler through its semantics action instead of injecting a
        // touch at its position.
        compose.onNodeWithText("Configuración de Impresión").performSemanticsAction(SemanticsActions.OnClick)
        // Ancho de papel marks the configuration screen as open.
        compose.waitForText("Ancho de papel", 30_000)
    }

    @Test
    fun printsTheSalesTicketOnTheSavedPrinter() {
        val printer = Printer()
        // Saving width 58 selects the 32-column layout that the item-row and dash-rule checks
        // below expect.
        PrinterPreferences.savePrinter(app, printer.mac, "MPT-II Printer", 58)
        // A sale kept on the phone, opened for editing as Mis Pedidos' "Editar" hands it to Venta.
        val cola = OfflineSyncManager(app)
        // The detail holds product 1, presentation 11, 4 presentation units at factor 1 (4 base
        // units), 2.50 each and a 10.00 subtotal. The ticket must print it as 4 UND at S/ 2.50 for
        // S/ 10.00 and spell out the 10.0 total.
        cola.guardarPedidoOffline(CrearPedidoRequest(clienteId = 101, condicionPago = "contado",
            detalles = listOf(DetallePedidoRequest(1, 11, 4.0, 1, 4.0, 2.50, 10.00))), "Bodega Santa Rosa", 10.0)
        val pedido = cola.getOfflineOrders().first()
        // Replaces the activity's content with Venta in edit mode for the stored order, the same
        // way Mis Pedidos hands an order over.
        abrirVenta().onActivity { a ->
            a.setContent { VendedorCampoTheme { VentaPrincipalScreen(AuthManager(a), {}, {}, pedido, {}) } }
        }
        compose.waitForText("MODO EDICIÓN: ${pedido.codigo}", 30_000)
        // Matched as a substring because the button text continues past the order code.
        compose.onNodeWithText("ACTUALIZAR ${pedido.codigo}", substring = true).performClick()
        compose.onNodeWithText("GUARDAR CAMBIOS DEL PEDIDO").performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForText("Imprimir Ticket ESC/POS", 30_000)

        compose.onNodeWithText("Imprimir Ticket ESC/POS").performClick()
        // Printing completes asynchronously; the success toast signals that all bytes were written
        // before they are read.
        compose.waitUntil(30_000) { ShadowToast.getTextOfLatestToast()?.contains("Ticket impreso") == true }
        val impreso = printer.text
        assertTrue(impreso.contains("COMERCIAL ALBORADA\n") && impreso.contains("CLIENTE : Bodega Santa Rosa\n"))
        // %-12s%10s%10s fills exactly 32 columns: quantity and unit left-aligned in 12, then price
        // and subtotal right-aligned in 10 each.
        assertTrue(impreso.contains(String.format("%-12s%10s%10s\n", "4 UND", "S/ 2.50", "S/ 10.00")))
        // The words come from the 10.0 total, and the 32-dash rule shows the saved 58 mm width was
        // used.
        assertTrue(impreso.contains("SON: DIEZ Y 00/100 SOLES.\n") && impreso.contains("\n" + "-".repeat(32) + "\n"))
    }

    @Test
    fun configuresThePairedPrinterAndPaperFromTheDrawer() {
        val printer = Printer()
        openPrinterConfigFromTheDrawer()
        // With nothing saved, the summary shows no printer and the 80 mm default.
        compose.onNodeWithText("Impresora: No seleccionada (80mm)").assertExists()
        compose.onNodeWithText("Vincular").performClick()
        // The dialog lists the bonded device under the name Printer gave it.
        compose.onNodeWithText("MPT-II Printer").performClick()
        compose.onNodeWithText("Listo").performClick()
        compose.onNodeWithText("58 mm").performClick()
        compose.onNodeWithText("Impresora: MPT-II Printer (58mm)").assertExists()
        assertEquals(printer.mac, PrinterPreferences.getPrinterMac(app))
        assertEquals("MPT-II Printer", PrinterPreferences.getPrinterName(app))
        assertEquals(58, PrinterPreferences.getPaperWidth(app))

        compose.onNodeWithText("Vincular / Probar").performClick()
        compose.onNodeWithText("Ajustes de Bluetooth").performClick()
        // nextStartedActivity returns the intent the app just started, here the system Bluetooth
        // settings screen; the paired list then closes.
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(app).nextStartedActivity.action)
        compose.onAllNodesWithText("Impresoras emparejadas").assertCountEquals(0)
    }

    @Test
    fun testPrintFromTheConfigurationLeavesTheSavedPrinterAlone() {
        val printer = Printer()
        openPrinterConfigFromTheDrawer()
        compose.onNodeWithText("Vincular").performClick()
        // Probar prints a test ticket on the listed device without selecting it.
        compose.onNodeWithText("Probar").performClick()
        compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast()?.contains("prueba enviada") == true }
        assertTrue(printer.text.contains("TICKET / NOTA: TEST-PRINTER\n"))
        // 48 dashes: with no saved width, the test ticket uses the 80 mm layout.
        assertTrue(printer.text.contains("\n" + "-".repeat(48) + "\n"))
        // The saved MAC stays empty, so testing a printer does not store it.
        assertEquals("", PrinterPreferences.getPrinterMac(app))
    }

    @Test
    fun helperRulesWrapUnitsWordsAndPaperWidths() {
        // A word longer than the width is cut into width-sized pieces (10 A's become 4, 4 and 2),
        // and the next word starts a new line.
        assertEquals(listOf("AAAA", "AAAA", "AA", "BB"), BluetoothPrintHelper.wrapText("AAAAAAAAAA BB", 4))
        // Brackets and spaces are stripped and the unit is uppercased; when nothing is left, the
        // unit becomes UND.
        assertEquals("PAQ", BluetoothPrintHelper.cleanUnit("(paq)"))
        assertEquals("UND", BluetoothPrintHelper.cleanUnit(" [] "))
        assertEquals("SON: MIL DOSCIENTOS CINCUENTA Y 50/100 SOLES.", BluetoothPrintHelper.numeroALetras(1250.50))
        assertEquals("SON: CIEN Y 00/100 SOLES.", BluetoothPrintHelper.numeroALetras(100.0))
        // 2.999 rounds to 3.00 before being spelled out, so the cents read 00 rather than 99.
        assertEquals("SON: TRES Y 00/100 SOLES.", BluetoothPrintHelper.numeroALetras(2.999))
        // 1,000,021.09 uses the shortened forms UN before MILLON and VEINTIUN before the currency.
        assertEquals("SON: UN MILLON VEINTIUN Y 09/100 SOLES.", BluetoothPrintHelper.numeroALetras(1_000_021.09))

        // 58 mm: 32 columns, accents dropped for the printer's Latin-1, the long name wrapped.
        val chico = Printer()
        // printTicket returns a Result, which must succeed against the captured socket.
        assertTrue(BluetoothPrintHelper.printTicket(chico.device, venta, 58).isSuccess)
        // Read now, because the next Printer swaps the socket's stream and this buffer stops
        // receiving.
        val t58 = chico.text
        // ESC @, the ESC/POS initialize command, must be the very first bytes.
        assertTrue(t58.startsWith("\u001b@"))
        // Exactly 32 dashes: the rule is present and no longer run of dashes exists.
        assertTrue(t58.contains("\n" + "-".repeat(32) + "\n") && !t58.contains("-".repeat(33)))
        // Ñ prints as N, and the empty document prints as 00000001.
        assertTrue(t58.contains("CLIENTE : Bodega Nana\n") && t58.contains("DOC/RUC : 00000001\n"))
        // The line breaks between PACK and FAMILIAR, the last word boundary within 32 columns.
        assertTrue(t58.contains("GASEOSA COLA TRES LITROS PACK\nFAMILIAR SURTIDO\n"))
        assertTrue(t58.contains(String.format("%-12s%10s%10s\n", "2 PAQ", "S/ 12.50", "S/ 25.00")))
        assertTrue(t58.contains("SON: VEINTICINCO Y 00/100 SOLES.\n"))

        // 80 mm: 48 columns, and TOTAL in double size over 24 columns.
        val ancho = Printer()
        assertTrue(BluetoothPrintHelper.printTicket(ancho.device, venta, 80).isSuccess)
        val t80 = ancho.text
        assertTrue(t80.contains("\n" + "-".repeat(48) + "\n"))
        assertTrue(t80.contains("GASEOSA COLA TRES LITROS PACK FAMILIAR SURTIDO\n"))
        // GS ! 0x11 selects double width and height. The row then uses %-12s%12s, which is 24
        // columns, half of 48.
        assertTrue(t80.contains("\u001d!\u0011" + String.format("%-12s%12s\n", "TOTAL", "S/ 25.00")))
    }
}
