/*
 * Zero-argument action object that opens a quotation's PDF by passing its pdfUrl to abrirPdf.
 */
package com.evbebex.vendedor.ui.screens

import android.content.Context

import com.evbebex.vendedor.data.model.CotizacionDto

class AbrirPdfAction(
    private val cot: CotizacionDto,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        abrirPdf(context, cot.pdfUrl)
    }
}
