/*
 * Stores each edit of the reference text verbatim into the referencia state.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

class ReferenciaChangeHandler(
    private val referencia: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        referencia.value = value
    }
}
