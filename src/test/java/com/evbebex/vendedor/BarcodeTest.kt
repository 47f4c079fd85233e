/*
 * Robolectric tests of the three ways a barcode reaches the sale. A scanner gun's key events go
 * through MainActivity and BarcodeGunManager, ML Kit detections go through
 * BarcodeDetectionHandler, and a typed code goes through handleBarcodeScan. Each test runs against
 * its own TestServer. Most tests count that server's buscar-barra requests to tell whether a code
 * was found among the loaded products or had to be looked up remotely. Found items surface as the
 * POS total, a callback list or cart lines, and failures as an error state or a snackbar.
 */
package com.evbebex.vendedor

import android.Manifest
import android.view.KeyEvent
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evbebex.vendedor.data.api.RetrofitClient
import com.evbebex.vendedor.data.local.OfflineSyncManager
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.ProductoDto
import com.evbebex.vendedor.ui.components.BarcodeDetectionHandler
import com.evbebex.vendedor.ui.screens.handleBarcodeScan
import com.evbebex.vendedor.util.BarcodeGunManager
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/**
 * A 411 by 1000 dp screen, so the Venta screen and its scanner button are composed at a phone
 * width.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1000dp")
class BarcodeTest {
    /**
     * JUnit makes a new instance for each test, so every test starts with its own server and an
     * empty request log.
     */
    private val server = TestServer.fresh()
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Lazy, so the token is issued only by the tests that call the API directly; it carries the
     * "Bearer " form those calls take.
     */
    private val token by lazy { "Bearer " + server.issueToken("luis") }

    @get:Rule
    val compose = createEmptyComposeRule()

    /** Venta on luis's saved session (typing the login is LoginTest's). */
    private fun abrir(): ActivityScenario<MainActivity> {
        // A saved session written before launch makes MainActivity open straight on Venta, as
        // seller id 2.
        com.evbebex.vendedor.data.local.AuthManager(app).saveAuth(server.issueToken("luis"), 2, "Luis Torres", "luis", "Vendedor")
        return ActivityScenario.launch(MainActivity::class.java)
    }

    /**
     * Server lookups of a code; zero after a scan means the code was resolved from the products
     * already loaded.
     */
    private fun buscarRequests() = server.requests.count { it.path.endsWith("buscar-barra") }

    /** An ML Kit barcode as the analyzer hands it over, with only its raw value. */
    private fun barcode(raw: String?) = Barcode(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BarcodeSource::class.java)) { _, m, _ ->
        when (m.name) { "getRawValue", "getDisplayValue" -> raw; "getFormat", "getValueType" -> 0; else -> null }
    } as BarcodeSource)

    /**
     * KeyEvent(action, code); the default is a key press, and tests pass ACTION_UP for the
     * release.
     */
    private fun key(code: Int, action: Int = KeyEvent.ACTION_DOWN) = KeyEvent(action, code)

    @Test
    fun gunScansOnVentaAddFoundCodesAndIgnoreUnknownOnes() {
        val scenario = abrir()
        compose.waitForText("POS Tienda: S/ 0.00")
        // Waits up to 10 s for the product list request, so scans can match the loaded products.
        compose.waitUntil(10_000) { server.requests.any { it.path.endsWith("vendedor/productos") } }
        compose.waitForIdle()
        // Each digit is sent as a press and a release, using KEYCODE_0 plus the digit's offset, so
        // '7' becomes KEYCODE_7. A final Enter press ends the code, so only digit strings can be
        // sent this way.
        fun pistola(codigo: String) = scenario.onActivity { a ->
            codigo.forEach { c -> a.dispatchKeyEvent(key(KeyEvent.KEYCODE_0 + (c - '0'))); a.dispatchKeyEvent(key(KeyEvent.KEYCODE_0 + (c - '0'), KeyEvent.ACTION_UP)) }
            a.dispatchKeyEvent(key(KeyEvent.KEYCODE_ENTER))
        }
        pistola("7750182000011")
        compose.waitForText("POS Tienda: S/ 2.50")
        pistola("123456")
        compose.waitForText("Producto no encontrado para el código 123456")
        // One lookup across both scans, and the unchanged total shows that the unknown code added
        // nothing.
        assertEquals(1, buscarRequests())
        compose.onNodeWithText("POS Tienda: S/ 2.50").assertExists()
    }

    @Test
    fun theCameraScannerAsksForThePermissionFirst() {
        val scenario = abrir()
        compose.onNodeWithText("Escanear código de barras").performClick()
        compose.onNodeWithText("Permitir cámara").performClick()
        compose.waitForIdle()
        scenario.onActivity {
            // The click must reach the system as a request for exactly the camera permission and
            // nothing else.
            assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(it).lastRequestedPermission.requestedPermissions.toList())
        }
    }

    @Test
    fun detectedBarcodesFindTheProductLocallyThenOnTheServer() = runBlocking {
        val isProcessing = mutableStateOf(false)
        val error = mutableStateOf<String?>(null)
        val found = mutableListOf<ProductoDto>()
        val syncManager = OfflineSyncManager(app)
        // The handler's coroutines run in the runBlocking scope, and each found product is
        // appended to found.
        fun handler(productos: List<ProductoDto>) = BarcodeDetectionHandler(this, isProcessing, productos, { found += it },
            RetrofitClient.apiService, token, syncManager, error, app, mutableStateOf(false), mutableStateOf(null))

        // Blank values are skipped; a presentation barcode (PQT6) finds its product in the loaded list.
        handler(server.productos)(listOf(barcode(null), barcode(" "), barcode("7750182000066")))
        // Polls every 50 ms until the handler clears isProcessing; there is no timeout, so a
        // handler that never clears it hangs the test.
        while (isProcessing.value) kotlinx.coroutines.delay(50)
        assertEquals(listOf(1), found.map { it.id })
        assertEquals(0, buscarRequests())

        // Not loaded: GET buscar-barra, and the product is cached for offline use.
        handler(emptyList())(listOf(barcode("7751271000077")))
        while (isProcessing.value) kotlinx.coroutines.delay(50)
        assertEquals(listOf(1, 7), found.map { it.id })
        assertEquals(1, buscarRequests())
        // The cache holds only the product fetched from the server; the one found locally was not
        // cached.
        assertEquals("YOGURT GLORIA FRESA 1L", syncManager.getCachedProductos().single().nombre)

        handler(emptyList())(listOf(barcode("123456")))
        while (isProcessing.value) kotlinx.coroutines.delay(50)
        // The unknown code sets the error message and adds nothing to found.
        assertEquals("Producto no encontrado para el código 123456", error.value)
        assertEquals(2, found.size)
    }

    @Test
    fun gunKeystrokesNeedEnterSpeedAndTwoCharacters() {
        val scans = mutableListOf<String>()
        // BarcodeGunManager keeps one shared listener, so the finally block clears it for the
        // tests that follow.
        BarcodeGunManager.setListener { scans += it }
        try {
            // The result is what onKeyEvent returns for the final Enter; true means the keystrokes
            // were taken as a scan.
            fun type(s: String): Boolean {
                s.forEach { c -> BarcodeGunManager.onKeyEvent(key(KeyEvent.KEYCODE_0 + (c - '0'))) }
                return BarcodeGunManager.onKeyEvent(key(KeyEvent.KEYCODE_ENTER))
            }
            assertTrue(type("7750182000011"))
            assertEquals(false, type("7"))                       // too short: Enter goes on to the focused view
            // A key release of Enter is never consumed.
            assertEquals(false, BarcodeGunManager.onKeyEvent(key(KeyEvent.KEYCODE_ENTER, KeyEvent.ACTION_UP)))
            BarcodeGunManager.onKeyEvent(key(KeyEvent.KEYCODE_1))
            BarcodeGunManager.onKeyEvent(key(KeyEvent.KEYCODE_2))
            // A pause of 700 ms between keys drops the buffered "12", so only "34" is scanned
            // next.
            Thread.sleep(700)                                    // slow typing starts a new code
            assertTrue(type("34"))
            BarcodeGunManager.onKeyEvent(key(KeyEvent.KEYCODE_5))
            BarcodeGunManager.onKeyEvent(key(KeyEvent.KEYCODE_6))
            Thread.sleep(700)                                    // Enter long after the keys: no scan, Enter goes on
            // The keys were quick, but Enter came 700 ms later, so nothing is scanned and Enter is
            // not consumed.
            assertEquals(false, BarcodeGunManager.onKeyEvent(key(KeyEvent.KEYCODE_ENTER)))
            assertEquals(listOf("7750182000011", "34"), scans)
            // While a listener is set, a Tab press is reported as consumed.
            assertTrue(BarcodeGunManager.onKeyEvent(key(KeyEvent.KEYCODE_TAB)))
        } finally {
            BarcodeGunManager.setListener(null)
        }
        // Surrounding spaces and the leading "]C1" are removed.
        assertEquals("123", BarcodeGunManager.sanitizeBarcode(" ]C1123 "))
        // The "]E0" prefix is stripped, and the lowercase "p001" still matches the product coded
        // "P001".
        assertEquals("P001", BarcodeGunManager.findProductLocally(server.productos, "]E0p001")?.codigo)
        // With a leading 0 the code still matches product 3, the same product that
        // "17751271000030" reaches through the server below.
        assertEquals(3, BarcodeGunManager.findProductLocally(server.productos, "017751271000030")?.id)
        assertNull(BarcodeGunManager.findProductLocally(server.productos, "000"))
    }

    @Test
    fun typedCodeLooksInTheLoadedProductsBeforeTheServer() {
        val productos = mutableStateOf(server.productos)
        val cart = mutableStateOf<List<CartItem>>(emptyList())
        val dialog = mutableStateOf(true)
        val input = mutableStateOf("17750243000041")
        // No SnackbarHost here, so the snackbar never ends: poll the cart instead of joining.
        val scope = CoroutineScope(Dispatchers.IO)
        fun scan(codigo: String, lineas: Int) {
            handleBarcodeScan(scope, mutableStateOf(false), RetrofitClient.apiService, token, SnackbarHostState(), productos, cart, dialog, input, codigo)
            // Waits up to 200 × 50 ms = 10 s for the cart to reach the expected number of lines.
            repeat(200) { if (cart.value.size < lineas) Thread.sleep(50) }
        }

        scan("17750243000041", 1)
        assertEquals(0, buscarRequests())
        assertEquals(listOf("FARDO10" to 1.0), cart.value.map { it.presentacion?.nombre to it.cantidad })
        // A successful scan closes the dialog and clears the typed code.
        assertEquals(false to "", dialog.value to input.value)

        productos.value = emptyList()
        scan("17751271000030", 2)
        assertEquals(1, buscarRequests())
        assertEquals("CJ48", cart.value[1].presentacion?.nombre)
        // A product found by the server is added to the loaded list, so later scans of it stay
        // local.
        assertEquals(listOf(3), productos.value.map { it.id })

        // Unknown code, then no server: the search is over while the message shows (here it never ends).
        for ((offline, mensaje) in listOf(false to "Producto no encontrado para el código 999000", true to "Sin conexión: no se pudo buscar el código 999000")) {
            server.offline = offline
            val buscando = mutableStateOf(false)
            val mensajes = SnackbarHostState()
            handleBarcodeScan(scope, buscando, RetrofitClient.apiService, token, mensajes, productos, cart, dialog, input, "999000")
            repeat(200) { if (mensajes.currentSnackbarData == null) Thread.sleep(50) }
            // The message is checked together with the search flag, which must already be back to
            // false.
            assertEquals(mensaje to false, mensajes.currentSnackbarData?.visuals?.message to buscando.value)
        }
        // Restoring the server and cancelling the scope keep both from running into the next test.
        server.offline = false
        scope.cancel()
    }
}
