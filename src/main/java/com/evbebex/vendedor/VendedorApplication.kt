package com.evbebex.vendedor

import android.app.Application
import coil.ComponentRegistry
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.SvgDecoder

/**
 * VendedorApplication — punto de entrada de la app.
 *
 * Implementa ImageLoaderFactory para configurar Coil globalmente con soporte SVG.
 */
class VendedorApplication : Application(), ImageLoaderFactory {

    override fun onCreate() {
        super.onCreate()
    }

    // Configura Coil para soportar imágenes SVG
    override fun newImageLoader(): ImageLoader {
        // Coil builds the app-wide ImageLoader from this once, on first use, so every image
        // request gets the SVG decoder.
        return ImageLoader.Builder(this)
            .components {
                add(SvgDecoder.Factory())  // Decodifica SVG
            }
            .respectCacheHeaders(false)  // Ignora las cabeceras de caché de la API
            .build()
    }
}
