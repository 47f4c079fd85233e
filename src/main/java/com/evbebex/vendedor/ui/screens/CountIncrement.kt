/*
 * Raises a quantity state by one, with no upper bound.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

internal fun incrementCount(count: MutableState<Int>) {
    count.value = count.value + 1
}
