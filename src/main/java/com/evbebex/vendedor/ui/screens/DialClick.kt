package com.evbebex.vendedor.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.evbebex.vendedor.data.model.ClienteDto

/** Abre el marcador con el teléfono del cliente, si lo tiene. */
internal class DialClick(
    private val cliente: ClienteDto,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // A blank phone does nothing on tap.
        if (cliente.telefono.isNotBlank()) {
            // trim only strips outer spaces. Inner spaces or dashes go into the tel: URI
            // unchanged.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${cliente.telefono.trim()}"))
            context.startActivity(intent)
        }
    }
}
