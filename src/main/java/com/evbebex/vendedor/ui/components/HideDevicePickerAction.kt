/*
 * Closes the device picker by setting its shared visibility flag to false.
 */
package com.evbebex.vendedor.ui.components

private fun hideDevicePicker(showDevicePicker: androidx.compose.runtime.MutableState<Boolean>) {
    showDevicePicker.value = false
}
