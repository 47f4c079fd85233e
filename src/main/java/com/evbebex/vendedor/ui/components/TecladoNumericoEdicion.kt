package com.evbebex.vendedor.ui.components

import androidx.compose.runtime.MutableState

// The keypad's editing rules for the composables that keep the input in MutableState holders; the
// same rules as TecladoNumericoDialog's local addDigit and backspace.

internal fun addDigit(isFreshInput: MutableState<Boolean>, inputStr: MutableState<String>, digit: String) {
    if (isFreshInput.value) {
        isFreshInput.value = false
        inputStr.value = if (digit == ".") "0." else digit
        return
    }
    if (digit == ".") {
        if (!inputStr.value.contains(".")) {
            inputStr.value = if (inputStr.value.isEmpty()) "0." else inputStr.value + "."
        }
    } else {
        inputStr.value = if (inputStr.value == "0") digit else inputStr.value + digit
    }
}

internal fun backspace(isFreshInput: MutableState<Boolean>, inputStr: MutableState<String>) {
    if (isFreshInput.value) {
        isFreshInput.value = false
        inputStr.value = ""
        return
    }
    if (inputStr.value.isNotEmpty()) {
        inputStr.value = inputStr.value.dropLast(1)
    }
}
