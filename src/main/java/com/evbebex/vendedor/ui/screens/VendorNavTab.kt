/*
 * Defines seven fixed tab constants; reordering them changes each entry's ordinal.
 */
package com.evbebex.vendedor.ui.screens

enum class VendorNavTab {
    POS,
    VENTAS,
    DASHBOARD,
    CLIENTES,
    CARTERA,
    CUADRE,
    COTIZACIONES
}
