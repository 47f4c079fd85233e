/*
 * Builds a geo: map intent from a client's coordinates and starts it from the given context,
 * acting as a no-argument click handler.
 */
package com.evbebex.vendedor.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.evbebex.vendedor.data.model.ClienteDto

/** Abre la ubicación del cliente en el mapa, si tiene coordenadas. */
internal class GpsClick(
    private val cliente: ClienteDto,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // It needs the tieneGps flag and both coordinates; otherwise the click does nothing.
        if (cliente.tieneGps && cliente.latitud != null && cliente.longitud != null) {
            val lat = cliente.latitud
            val lng = cliente.longitud
            // The name goes through Uri.encode so spaces or parentheses in it can't break the
            // query label.
            val uri = Uri.parse("geo:$lat,$lng?q=$lat,$lng(${Uri.encode(cliente.nombre)})")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            context.startActivity(intent)
        }
    }
}
