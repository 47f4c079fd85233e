/*
 * Shares a quotation's PDF by passing the whole quotation to compartirPdf.
 */
package com.evbebex.vendedor.ui.screens

import android.content.Context
import com.evbebex.vendedor.data.model.CotizacionDto

private fun ShareCotizacionPdf(cot: CotizacionDto, context: Context) {
    compartirPdf(context, cot)
}
