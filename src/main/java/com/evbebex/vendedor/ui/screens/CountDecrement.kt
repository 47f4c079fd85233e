package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.MutableState

// The quantity never goes below 1.
internal fun decrementCount(count: MutableState<Int>) {
    // A count at 1 or already below it is left unchanged.
    if (count.value > 1) {
        count.value = count.value - 1
    }
}
