/*
 * Wraps reloadVentas as a callable object that forwards each call unchanged.
 */
package com.evbebex.vendedor.ui.screens

internal class ReloadVentasAction(private val reloadVentas: () -> Unit) : () -> Unit {
    override fun invoke() = reloadVentas()
}
