package com.evbebex.vendedor.ui.screens

import androidx.compose.runtime.DisposableEffectResult

import com.evbebex.vendedor.util.BarcodeGunManager

// Quita el listener de la pistola de códigos al salir de la pantalla
internal class BarcodeGunDisposable : DisposableEffectResult {
    /**
     * The listener lives on BarcodeGunManager, not on this screen. Without this, later scans would
     * still reach this screen's state.
     */
    override fun dispose() {
        BarcodeGunManager.setListener(null)
    }
}
