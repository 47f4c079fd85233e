/*
 * Adds one to a shared integer counter on each call, so anything observing the counter sees a
 * fresh refresh request.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

internal class IncrementCarteraTrigger(private val refreshCarteraTriggerState: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        val currentTrigger = refreshCarteraTriggerState.value
        // At Int.MAX_VALUE the addition wraps to Int.MIN_VALUE, which is still a changed value.
        refreshCarteraTriggerState.value = currentTrigger + 1
    }
}
