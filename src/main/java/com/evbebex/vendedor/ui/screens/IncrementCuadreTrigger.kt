/*
 * Adds one to a shared integer counter on each call, so observers of the counter react to a new
 * refresh request.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

internal class IncrementCuadreTrigger(private val refreshCuadreTriggerState: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        val currentTrigger = refreshCuadreTriggerState.value
        refreshCuadreTriggerState.value = currentTrigger + 1
    }
}
