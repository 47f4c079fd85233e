/*
 * Opens a quotation's PDF by passing its pdfUrl to abrirPdf.
 */
package com.evbebex.vendedor.ui.screens

import android.content.Context
import com.evbebex.vendedor.data.model.CotizacionDto

private fun OpenCotizacionPdf(cot: CotizacionDto, context: Context) {
    abrirPdf(context, cot.pdfUrl)
}
