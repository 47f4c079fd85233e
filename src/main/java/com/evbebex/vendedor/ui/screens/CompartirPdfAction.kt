/*
 * Zero-argument action object that shares a quotation's PDF by handing the whole quotation to
 * compartirPdf.
 */
package com.evbebex.vendedor.ui.screens

import android.content.Context

import com.evbebex.vendedor.data.model.CotizacionDto

class CompartirPdfAction(
    private val cot: CotizacionDto,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        compartirPdf(context, cot)
    }
}
