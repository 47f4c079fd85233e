package com.evbebex.vendedor.ui.components

import androidx.annotation.OptIn
import androidx.camera.core.CameraSelector
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.local.OfflineSyncManager
import com.evbebex.vendedor.data.model.ProductoDto
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.Executors

/**
 * CameraX preview with an ML Kit barcode analyzer. Frames are analysed on a single background
 * thread (shut down with the view); ML Kit reports on the main thread, where
 * BarcodeDetectionHandler hands the first readable code to handleDetectedCode.
 */
@OptIn(ExperimentalGetImage::class)
@Composable
fun CameraScannerView(
    productos: List<ProductoDto>,
    apiService: ApiService,
    token: String,
    syncManager: OfflineSyncManager,
    onDismiss: () -> Unit,
    onProductFound: (ProductoDto) -> Unit
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val coroutineScope = rememberCoroutineScope()
    val isProcessing = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val isSearchingBackend = remember { mutableStateOf(false) }
    val searchingCode = remember { mutableStateOf<String?>(null) }
    val cameraExecutor = remember { Executors.newSingleThreadExecutor() }
    DisposableEffect(Unit) { CameraExecutorDisposable(cameraExecutor) }
    // The camera is bound to the activity's lifecycle, so it must be released when the dialog goes.
    DisposableEffect(lifecycleOwner) {
        val providerFuture = ProcessCameraProvider.getInstance(context)
        onDispose { if (providerFuture.isDone) providerFuture.get().unbindAll() }
    }

    val onBarcodes = BarcodeDetectionHandler(
        coroutineScope, isProcessing, productos, onProductFound, apiService, token, syncManager,
        errorMessage, context, isSearchingBackend, searchingCode
    )

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Apunta la cámara al código de barras", fontSize = 14.sp)
        AndroidView(
            modifier = Modifier.fillMaxWidth().height(280.dp).clip(RoundedCornerShape(12.dp)),
            factory = { ctx ->
                val previewView = PreviewView(ctx)
                val providerFuture = ProcessCameraProvider.getInstance(ctx)
                providerFuture.addListener({
                    val provider = providerFuture.get()
                    val preview = Preview.Builder().build().also { it.surfaceProvider = previewView.surfaceProvider }
                    val scanner = BarcodeScanning.getClient()
                    val analysis = ImageAnalysis.Builder()
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .build()
                    analysis.setAnalyzer(cameraExecutor) { imageProxy ->
                        val mediaImage = imageProxy.image
                        if (mediaImage == null) {
                            imageProxy.close()
                        } else {
                            val image = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)
                            // The frame is released only when ML Kit is done with it, so the
                            // analyzer never queues frames faster than they are read.
                            scanner.process(image)
                                .addOnSuccessListener { barcodes -> onBarcodes(barcodes) }
                                .addOnCompleteListener { imageProxy.close() }
                        }
                    }
                    try {
                        provider.unbindAll()
                        provider.bindToLifecycle(lifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
                    } catch (e: Exception) {
                        errorMessage.value = "No se pudo abrir la cámara"
                    }
                }, ContextCompat.getMainExecutor(ctx))
                previewView
            }
        )
        if (isSearchingBackend.value) {
            Text("Buscando ${searchingCode.value ?: ""} en el servidor...", fontSize = 12.sp, color = Color.Gray)
        }
        errorMessage.value?.let { Text(it, color = Color(0xFFEF4444), fontSize = 12.sp, textAlign = TextAlign.Center) }
        TextButton(onClick = onDismiss) { Text("Cerrar") }
    }
}
