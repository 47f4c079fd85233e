/*
 * Ties a camera executor's lifetime to a Compose DisposableEffect by shutting the executor down on
 * disposal.
 */
package com.evbebex.vendedor.ui.components

import androidx.compose.runtime.DisposableEffectResult

class CameraExecutorDisposable(private val cameraExecutor: java.util.concurrent.ExecutorService) : DisposableEffectResult {
    override fun dispose() {
        cameraExecutor.shutdown()
    }
}
