/*
 * Wraps a navigation callback as a plain function object and forwards each call to it.
 */
package com.evbebex.vendedor.ui.screens

internal class CarteraIrACuadreAction(
    private val onIrACuadre: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onIrACuadre()
    }
}
