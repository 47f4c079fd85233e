/*
 * Makes the given estado option the active filter value.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

internal fun SelectEstadoFilter(
    estadoOption: String,
    filterEstado: MutableState<String>,
) {
    filterEstado.value = estadoOption
}
