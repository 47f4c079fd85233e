/*
 * A callable object that hides the device picker and then opens the system Bluetooth settings
 * screen.
 */
package com.evbebex.vendedor.ui.components

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.runtime.MutableState

internal class OpenBluetoothSettings(
    private val context: Context,
    private val showDevicePicker: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDevicePicker.value = false
        try {
            val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS).apply {
                // NEW_TASK lets startActivity work when context is not an Activity, such as the
                // application context.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        } catch (_: Exception) {
        }
    }
}
