/*
 * Picks the scanner dialog's body from the camera permission state. Without permission it shows a
 * request view whose action launches the permission prompt. With permission it shows the live
 * scanner, wired to the product list, backend and sync manager.
 */
package com.evbebex.vendedor.ui.components

import androidx.compose.runtime.Composable
import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.local.OfflineSyncManager
import com.evbebex.vendedor.data.model.ProductoDto

internal class RealBarcodeScannerDialogContent(
    private val onDismiss: () -> Unit,
    private val productos: List<ProductoDto>,
    private val apiService: ApiService,
    private val token: String,
    private val syncManager: OfflineSyncManager,
    private val onProductFound: (ProductoDto) -> Unit,
    private val hasCameraPermission: androidx.compose.runtime.MutableState<Boolean>,
    private val permissionLauncher: androidx.activity.compose.ManagedActivityResultLauncher<String, Boolean>
) {
    @Composable
    operator fun invoke(columnScope: androidx.compose.foundation.layout.ColumnScope) {
        // Reading hasCameraPermission.value during composition makes this recompose when the state
        // changes, so once permission is granted the view switches to the scanner.
        if (!hasCameraPermission.value) {
            PermissionRequestView(CameraPermissionRequest(permissionLauncher), onDismiss)
        } else {
            CameraScannerView(
                productos = productos,
                apiService = apiService,
                token = token,
                syncManager = syncManager,
                onDismiss = onDismiss,
                onProductFound = onProductFound
            )
        }
    }
}
