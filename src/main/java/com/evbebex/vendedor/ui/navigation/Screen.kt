package com.evbebex.vendedor.ui.navigation

import android.net.Uri

sealed class Screen(val route: String) {
    object Login : Screen("login")
    
    object MiDia : Screen("mi_dia")
    object Venta : Screen("venta")
    object MisPedidos : Screen("mis_pedidos")
    
    // Rutas con parámetros
    object Catalogo : Screen("catalogo/{clienteId}/{clienteNombre}") {
        fun createRoute(clienteId: Int, clienteNombre: String): String {
            // clienteNombre is encoded, so a "/", "?", "#" or "%" in it keeps the two-segment
            // pattern; navigation decodes the argument.
            return "catalogo/$clienteId/${Uri.encode(clienteNombre)}"
        }
    }
    
    object Carrito : Screen("carrito")
}
