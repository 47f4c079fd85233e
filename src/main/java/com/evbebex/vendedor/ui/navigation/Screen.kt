package com.evbebex.vendedor.ui.navigation

sealed class Screen(val route: String) {
    object Login : Screen("login")
    
    object MiDia : Screen("mi_dia")
    object Venta : Screen("venta")
    object MisPedidos : Screen("mis_pedidos")
    
    // Rutas con parámetros
    object Catalogo : Screen("catalogo/{clienteId}/{clienteNombre}") {
        fun createRoute(clienteId: Int, clienteNombre: String): String {
            // clienteNombre is inserted as given, so it must not contain "/" or the route stops
            // matching the two-segment pattern.
            return "catalogo/$clienteId/$clienteNombre"
        }
    }
    
    object Carrito : Screen("carrito")
}
