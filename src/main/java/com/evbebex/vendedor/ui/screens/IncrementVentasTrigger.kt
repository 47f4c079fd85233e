/*
 * Adds one to a shared integer counter on each call, so every invocation produces a new value for
 * observers to react to.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

internal class IncrementVentasTrigger(private val refreshVentasTriggerState: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        val currentTrigger = refreshVentasTriggerState.value
        refreshVentasTriggerState.value = currentTrigger + 1
    }
}
