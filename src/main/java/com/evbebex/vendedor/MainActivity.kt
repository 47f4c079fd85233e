/*
 * Hosts the app's only activity. It sends hardware key events to a barcode-gun handler first, asks
 * for Bluetooth permissions at launch when they are missing, and builds a Compose navigation graph
 * whose start screen depends on the stored login state. The chosen client, the cart items and the
 * order to edit are remembered state inside setContent, not navigation arguments. Screens hand
 * data back through callbacks, and each callback writes this state before it navigates. The
 * Carrito route reads client and items only from this state, so it depends on MiDia and Catalogo
 * having set them first.
 */
package com.evbebex.vendedor

import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.core.app.ActivityCompat
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.data.model.CartItem
import com.evbebex.vendedor.data.model.PedidoResumenDto
import com.evbebex.vendedor.ui.navigation.Screen
import com.evbebex.vendedor.ui.screens.CarritoScreen
import com.evbebex.vendedor.ui.screens.CatalogoScreen
import com.evbebex.vendedor.ui.screens.LoginScreen
import com.evbebex.vendedor.ui.screens.MiDiaScreen
import com.evbebex.vendedor.ui.screens.MisPedidosScreen
import com.evbebex.vendedor.ui.screens.VentaPrincipalScreen
import com.evbebex.vendedor.ui.theme.VendedorCampoTheme
import com.evbebex.vendedor.util.BarcodeGunManager
import com.evbebex.vendedor.util.BluetoothPrintHelper

class MainActivity : ComponentActivity() {

    // Interceptamos TODOS los eventos de teclado del dispositivo
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // A true result from BarcodeGunManager.onKeyEvent consumes the event, so focused views and
        // Compose never see it. Only a false result falls through to the normal dispatch.
        return if (BarcodeGunManager.onKeyEvent(event)) {
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The request is asynchronous and uses request code 101, so setContent runs right away
        // without waiting for the user's answer.
        if (!BluetoothPrintHelper.hasBluetoothPermissions(this)) {
            ActivityCompat.requestPermissions(this, BluetoothPrintHelper.getRequiredPermissions(), 101)
        }

        setContent {
            VendedorCampoTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    val navController = rememberNavController()
                    // remember keeps one AuthManager across recompositions. It is built with the
                    // application context rather than the activity.
                    val authManager   = remember { AuthManager(applicationContext) }
                    // A stored session opens straight on Venta; otherwise the user starts on
                    // Login.
                    val startDestination = if (authManager.isLoggedIn()) Screen.Venta.route else Screen.Login.route

                    // Estado del carrito compartido entre Catálogo y Carrito
                    var activeCartItems by remember { mutableStateOf<List<CartItem>>(emptyList()) }
                    // These defaults, id 1 and "Tienda Ejemplo", are what Carrito shows if no
                    // client was picked in MiDia. Catalogo also falls back to them when its
                    // argument bundle is null.
                    var activeClienteId by remember { mutableStateOf(1) }
                    var activeClienteNombre by remember { mutableStateOf("Tienda Ejemplo") }
                    
                    // Estado para el borrador editable en VentaPrincipal
                    var orderToEdit by remember { mutableStateOf<PedidoResumenDto?>(null) }

                    // Routes are resolved through Screen. Catalogo is the only destination here
                    // that declares typed arguments.
                    NavHost(navController = navController, startDestination = startDestination) {

                        // ── LOGIN ─────────────────────────────────────────────
                        composable(Screen.Login.route) {
                            LoginScreen(authManager) {
                                navController.navigate(Screen.Venta.route) {
                                    // Removing Login inclusively means Back from Venta leaves the
                                    // app instead of returning to the login form.
                                    popUpTo(Screen.Login.route) { inclusive = true }
                                }
                            }
                        }

                        // ── VENTA PRINCIPAL (BORRADOR) ────────────────────────
                        composable(Screen.Venta.route) {
                            // orderToEdit is passed down as plain state. When the screen calls
                            // onEditFinished, the field resets to null and Venta recomposes
                            // without a draft.
                            VentaPrincipalScreen(
                                authManager = authManager,
                                onNavigateToMisPedidos = { navController.navigate(Screen.MisPedidos.route) },
                                onLogout = {
                                    navController.navigate(Screen.Login.route) {
                                        // Logout clears Venta from the back stack, so Back on
                                        // Login cannot reopen the sales screen.
                                        popUpTo(Screen.Venta.route) { inclusive = true }
                                    }
                                },
                                orderToEdit = orderToEdit,
                                onEditFinished = { orderToEdit = null },
                                onNavigateToMiDia = { navController.navigate(Screen.MiDia.route) }
                            )
                        }

                        // ── MI DÍA: selección de cliente ──────────────────────
                        composable(Screen.MiDia.route) {
                            // Both client fields are written before navigating, because Carrito
                            // has no route arguments and relies on them later.
                            MiDiaScreen(
                                authManager = authManager,
                                onClienteSeleccionado = { clienteId, clienteNombre ->
                                    activeClienteId     = clienteId
                                    activeClienteNombre = clienteNombre
                                    navController.navigate(Screen.Catalogo.createRoute(clienteId, clienteNombre))
                                },
                                onLogout = {
                                    navController.navigate(Screen.Login.route) { popUpTo(Screen.MiDia.route) { inclusive = true } }
                                },
                                onNavigateToMisPedidos = { navController.navigate(Screen.MisPedidos.route) }
                            )
                        }

                        // ── CATÁLOGO (dinámico) ───────────────────────────────
                        composable(
                            route     = Screen.Catalogo.route,
                            arguments = listOf(
                                navArgument("clienteId")     { type = NavType.IntType },
                                navArgument("clienteNombre") { type = NavType.StringType }
                            )
                        ) { backStackEntry ->
                            val clienteId     = backStackEntry.arguments?.getInt("clienteId")     ?: activeClienteId
                            // Both arguments are declared with types, so these elvis fallbacks
                            // only apply if the entry has no argument bundle at all.
                            val clienteNombre = backStackEntry.arguments?.getString("clienteNombre") ?: activeClienteNombre
                            // The cart leaves Catalogo only through onNavigateToCarrito. The items
                            // are stored in shared state before Carrito is pushed, so Carrito
                            // composes with the current list.
                            CatalogoScreen(
                                authManager           = authManager,
                                clienteId             = clienteId,
                                clienteNombre         = clienteNombre,
                                onNavigateBack        = { navController.popBackStack() },
                                onNavigateToCarrito   = { items ->
                                    activeCartItems = items
                                    navController.navigate(Screen.Carrito.route)
                                }
                            )
                        }

                        // ── CARRITO (dinámico) ────────────────────────────────
                        composable(Screen.Carrito.route) {
                            // Client and items come from the activity state, not the back stack
                            // entry. Returning from Carrito to Catalogo and back again shows
                            // whatever Catalogo last handed over.
                            CarritoScreen(
                                authManager                  = authManager,
                                clienteId                    = activeClienteId,
                                clienteNombre                = activeClienteNombre,
                                cartItems                    = activeCartItems,
                                onNavigateBackToCatalogo     = { navController.popBackStack() },
                                onPedidoCreadoYVolverAMisPedidos = { orderCode ->
                                    activeCartItems = emptyList()
                                    // Navegar a Mis Pedidos para que vea su pedido
                                    navController.navigate(Screen.MisPedidos.route) {
                                        // The cart is cleared first. Then Catalogo and Carrito,
                                        // the entries above MiDia, are popped, with MiDia kept
                                        // because inclusive is false, and MisPedidos is pushed on
                                        // top. Back from MisPedidos therefore returns to client
                                        // selection.
                                        popUpTo(Screen.MiDia.route) { inclusive = false }
                                    }
                                }
                            )
                        }

                        // ── MIS PEDIDOS ───────────────────────────────────────
                        composable(Screen.MisPedidos.route) {
                            // onNavigateToEditPedido stores the chosen order before navigating, so
                            // Venta already has it when it recomposes.
                            MisPedidosScreen(
                                authManager = authManager,
                                onNavigateBack = { navController.popBackStack() },
                                onNavigateToEditPedido = { pedido ->
                                    orderToEdit = pedido
                                    navController.navigate(Screen.Venta.route) {
                                        // Everything above the existing Venta entry, including
                                        // MisPedidos, is popped, and that one entry takes the order
                                        // to edit.
                                        popUpTo(Screen.Venta.route) { inclusive = false }
                                        // Without single-top, navigating to Venta after the pop
                                        // could stack a second Venta entry over the existing one.
                                        launchSingleTop = true
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}
