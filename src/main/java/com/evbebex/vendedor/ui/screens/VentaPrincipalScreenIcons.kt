/*
 * Small composables and lambdas that supply the icons and labels for the Venta screen's top and
 * bottom bars, so the screen only has to refer to them by name. The top bar icons are tinted white
 * and each carries its own content description. The search chip pairs a small icon with bold text
 * in one shared colour. The bottom bar lambdas pass a null contentDescription, so they add nothing
 * for a screen reader; any spoken label has to come from where they are placed.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Icons and labels of the Venta top bar and bottom bar; the white ones sit on the teal top bar.

@Composable
internal fun VolverAVentaIcon() = Icon(Icons.AutoMirrored.Filled.ArrowBack, "Volver a Venta", tint = Color.White)

/**
 * Like the other top bar icons, it is tinted white, and its description is the text a screen
 * reader announces.
 */
@Composable
internal fun MenuIcon() = Icon(Icons.Default.Menu, "Menú", tint = Color.White)

/** Content of the POS top bar chip that opens the catalog search. */
@Composable
internal fun BuscarChipContent() {
    Row(modifier = Modifier.padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        // The contentDescription is null because the "Buscar" text beside it already names the
        // chip. At 18.dp the icon matches the height of the 13.sp text.
        Icon(Icons.Default.Search, contentDescription = null, tint = Color(0xFF00897B), modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(4.dp))
        // It uses the same colour as the icon, so the chip reads as one control.
        Text("Buscar", color = Color(0xFF00897B), fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * It has its own description, so a screen reader can tell it apart from CarteraIcon.
 */
@Composable
internal fun ActualizarCarteraIcon() = Icon(Icons.Default.Refresh, "Actualizar Cartera", tint = Color.White)

@Composable
internal fun CarteraIcon() = Icon(Icons.Default.AccountBalanceWallet, "Cartera", tint = Color.White)

/** Bottom bar icons after the POS cart: Mi Día, Clientes, Cartera, Mi Cuadre. */
internal object BottomBarIcons {
    // These are stored as @Composable lambda values rather than functions, so they can be passed
    // directly as a slot argument without wrapping them.
    val miDia: @Composable () -> Unit = { Icon(Icons.Default.Dashboard, contentDescription = null) }
    val clientes: @Composable () -> Unit = { Icon(Icons.Default.People, contentDescription = null) }
    val cartera: @Composable () -> Unit = { Icon(Icons.Default.AccountBalanceWallet, contentDescription = null) }
    val miCuadre: @Composable () -> Unit = { Icon(Icons.Default.ReceiptLong, contentDescription = null) }
}
