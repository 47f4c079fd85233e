/*
 * Does nothing when invoked, for callbacks that need no behavior.
 */
package com.evbebex.vendedor.ui.screens

internal object CarritoNoOpAction : () -> Unit {
    override fun invoke() {
        // Intentionally empty.
    }
}
