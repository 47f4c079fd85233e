/*
 * Wraps a permission launcher as a no-argument callback that asks for the camera permission when
 * invoked.
 */
package com.evbebex.vendedor.ui.components

internal class CameraPermissionRequest(
    private val permissionLauncher: androidx.activity.compose.ManagedActivityResultLauncher<String, Boolean>
) : () -> Unit {
    override fun invoke(): Unit {
        permissionLauncher.launch(android.Manifest.permission.CAMERA)
    }
}
