/*
 * Shows a salesperson's client list for the day, with filtering, search, refresh and per-client
 * actions to call, navigate or start an order. MiDiaScreen keeps all screen state in remembered
 * mutable states. Any change of the active filter or the search text starts a new load that passes
 * those states to cargarClientes and cancels the load still running. The state then picks one of
 * three bodies: a spinner, an empty state with a reset button, or a lazy list of ClienteCard rows.
 * Each card lays out one ClienteDto and reports taps through three callbacks, which MiDiaScreen
 * turns into the order callback or into dial and map intents.
 */
package com.evbebex.vendedor.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.LocationOff
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.Navigation
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.data.local.OfflineSyncManager
import com.evbebex.vendedor.data.model.ClienteDto
import com.evbebex.vendedor.ui.theme.EmeraldDark
import com.evbebex.vendedor.ui.theme.IndigoPrimary
import com.evbebex.vendedor.ui.theme.RedDanger
import com.evbebex.vendedor.ui.theme.SlateBackground
import com.evbebex.vendedor.ui.theme.SlateSurface
import com.evbebex.vendedor.ui.theme.SlateTextMuted
import com.evbebex.vendedor.ui.theme.SlateTextPrimary
import com.evbebex.vendedor.ui.theme.SlateTextSecondary
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Entry composable for the day screen. The caller gets back only the chosen client's id and
 * nombre, a logout signal after the session is cleared, and an optional request to open the order
 * history. The history action defaults to a no-op, so the icon is always drawn even when no
 * handler is passed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MiDiaScreen(
    authManager: AuthManager,
    onClienteSeleccionado: (Int, String) -> Unit,
    onLogout: () -> Unit,
    onNavigateToMisPedidos: () -> Unit = {},
) {
    // These exact strings are compared by the four chips and set by the empty-state button. A new
    // value needs a chip of its own or no chip will show as selected.
    val filtroActivo = remember { mutableStateOf("ruta_hoy") } // "ruta_hoy", "todos", "con_deuda", "con_gps"
    // Search text, bound both to the text field and to the LaunchedEffect key, so every keystroke
    // or clear triggers a reload.
    val searchQuery = remember { mutableStateOf("") }
    // Clients currently shown. It is replaced as a whole list rather than mutated, which is what
    // lets Compose notice the change and redraw the list and the GPS chip label.
    val clientes = remember { mutableStateOf<List<ClienteDto>>(emptyList()) }
    // Day label for the top bar subtitle. It stays hidden while blank.
    val diaActual = remember { mutableStateOf("") }
    // Count shown on the route chip. At zero the chip drops the number entirely.
    val totalHoy = remember { mutableStateOf(0) }
    // Starts true so the spinner shows before the first load has run, not the empty-state message.
    val isLoading = remember { mutableStateOf(true) }
    // Null means no message. Any non-null text is shown above the body without hiding the list or
    // spinner below it.
    val errorMsg = remember { mutableStateOf<String?>(null) }
    // Scope tied to this screen's composition. Loads launched in it are cancelled when the screen
    // leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // The context is needed both to build the sync manager and to start the dial and map
    // activities from the card callbacks.
    val context = LocalContext.current
    // Created once per composition and reused across recompositions, so every load talks to the
    // same manager instance.
    val syncManager = remember { OfflineSyncManager(context) }
    // Passed into each load together with the other states. No shown code reads it.
    val pendingOfflineOrders = remember { mutableStateOf(0) }

    // Holds the last launched load. It lives in remembered state because the loadClientes lambda
    // is rebuilt on every recomposition and still has to reach the job started by an earlier one.
    val loadJob = remember { mutableStateOf<Job?>(null) }
    // Shared by the initial load, the filter and search effect, and the refresh button. Before
    // launching, it resets the spinner and the error, so a manual refresh clears any previous
    // message at once.
    val loadClientes = {
        isLoading.value = true
        errorMsg.value = null
        // A new load cancels the one still running, so an older answer cannot overwrite the list.
        loadJob.value?.cancel()
        loadJob.value = coroutineScope.launch {
            // Receives the state holders themselves rather than their values, so the load reads
            // the current filter and query and writes its results straight into the states this
            // screen observes.
            cargarClientes(
                authManager,
                syncManager,
                filtroActivo,
                searchQuery,
                clientes,
                pendingOfflineOrders,
                diaActual,
                totalHoy,
                isLoading,
                errorMsg,
            )
        }
    }

    // Carga inicial + recarga cuando cambia el filtro activo o el texto de búsqueda.
    LaunchedEffect(filtroActivo.value, searchQuery.value) {
        // The load is launched in the screen's own coroutine scope rather than this effect's
        // scope; loadClientes cancels a load for the previous filter or query that is still
        // running.
        loadClientes()
    }

    // The top bar carries identity and global actions. The body stacks search, filter chips, an
    // optional error line and the result area.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        // ifBlank falls back to companyName when sedeName is empty or only
                        // whitespace.
                        Text(
                            text = authManager.sedeName.ifBlank { authManager.companyName },
                            fontWeight = FontWeight.Bold,
                            color = SlateTextPrimary,
                            fontSize = 16.sp,
                        )
                        // The subtitle row disappears while no day label has been set, for example
                        // before the first load writes one.
                        if (diaActual.value.isNotBlank()) {
                            // Smaller muted text under the title, so the day reads as secondary to
                            // the sede or company name.
                            Text(
                                text = diaActual.value,
                                fontSize = 11.sp,
                                color = SlateTextMuted,
                            )
                        }
                    }
                },
                actions = {
                    IconButton(onClick = onNavigateToMisPedidos) {
                        // Opens the order history through the caller's callback. Nothing on this
                        // screen changes.
                        Icon(
                            imageVector = Icons.Default.History,
                            contentDescription = "Mis últimos pedidos",
                            tint = SlateTextSecondary,
                        )
                    }
                    IconButton(onClick = { loadClientes() }) {
                        // Manual refresh reuses loadClientes, so it also cancels a load in flight
                        // and keeps the current filter and search.
                        Icon(
                            imageVector = Icons.Default.Refresh,
                            contentDescription = "Refrescar",
                            tint = SlateTextSecondary,
                        )
                    }
                    IconButton(onClick = {
                        authManager.logout()
                        onLogout()
                    }) {
                        // The logout click clears the session through authManager before calling
                        // onLogout, so the next screen already sees the user as logged out.
                        Icon(
                            imageVector = Icons.Default.Logout,
                            contentDescription = "Cerrar sesión",
                            tint = RedDanger,
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = SlateSurface),
            )
        },
        containerColor = SlateBackground,
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
        ) {
            // Barra de búsqueda
            OutlinedTextField(
                value = searchQuery.value,
                onValueChange = { searchQuery.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                placeholder = { Text("Buscar cliente por nombre o documento...") },
                leadingIcon = {
                    Icon(Icons.Default.Search, contentDescription = "Buscar")
                },
                trailingIcon = {
                    if (searchQuery.value.isNotEmpty()) {
                        // The clear button only exists while there is text. Clearing sets the
                        // query to empty, which changes the effect key and reloads.
                        IconButton(onClick = { searchQuery.value = "" }) {
                            // The icon carries its own content description because the button has
                            // no visible label.
                            Icon(Icons.Default.Clear, contentDescription = "Limpiar búsqueda")
                        }
                    }
                },
                singleLine = true,
                shape = RoundedCornerShape(14.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = SlateSurface,
                    unfocusedContainerColor = SlateSurface,
                ),
            )

            // Barra de filtros
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Each chip sets filtroActivo to its own key. Tapping the chip that is already
                // active writes the same value, the effect keys stay equal, and no reload happens.
                item {
                    // The label includes the count only when it is positive: with totalHoy at 7 it
                    // reads "📍 Ruta de Hoy (7)", and at 0 just "📍 Ruta de Hoy".
                    FilterChip(
                        selected = filtroActivo.value == "ruta_hoy",
                        onClick = { filtroActivo.value = "ruta_hoy" },
                        label = {
                            Text(
                                if (totalHoy.value > 0) "📍 Ruta de Hoy (${totalHoy.value})" else "📍 Ruta de Hoy",
                                fontWeight = FontWeight.Bold,
                            )
                        },
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = IndigoPrimary,
                            selectedLabelColor = SlateSurface,
                        ),
                        shape = RoundedCornerShape(20.dp),
                    )
                }
                item {
                    // This chip uses the same indigo colors as the route chip. Only the debt and
                    // GPS chips use their own colors.
                    FilterChip(
                        selected = filtroActivo.value == "todos",
                        onClick = { filtroActivo.value = "todos" },
                        label = { Text("🌐 Todos los Clientes") },
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = IndigoPrimary,
                            selectedLabelColor = SlateSurface,
                        ),
                        shape = RoundedCornerShape(20.dp),
                    )
                }
                // The debt filter uses the danger color when selected, matching the red debt
                // figures on the cards.
                item {
                    // Selected state compares against "con_deuda", the same key its click writes.
                    FilterChip(
                        selected = filtroActivo.value == "con_deuda",
                        onClick = { filtroActivo.value = "con_deuda" },
                        label = { Text("💰 Clientes con Deuda") },
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = RedDanger,
                            selectedLabelColor = SlateSurface,
                        ),
                        shape = RoundedCornerShape(20.dp),
                    )
                }
                // The click handler comes from SetFiltroConGps, called with the filter state. Its
                // result is passed directly as onClick.
                item {
                    // The label is built from the loaded clients whose tieneGps is set. It follows
                    // whatever list the active filter and search produced, not every client, and
                    // ConGpsLabel's result is invoked to emit the label.
                    FilterChip(
                        selected = filtroActivo.value == "con_gps",
                        onClick = SetFiltroConGps(filtroActivo),
                        label = { ConGpsLabel(clientes.value.filter { it.tieneGps })() },
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = com.evbebex.vendedor.ui.theme.EmeraldSuccess,
                            selectedLabelColor = SlateSurface,
                        ),
                        shape = RoundedCornerShape(20.dp),
                    )
                }
            }

            // Offline or failed loads say so above whatever list is kept.
            errorMsg.value?.let {
                // Small muted text, so a message reads as a note rather than a blocking error.
                Text(it, modifier = Modifier.padding(horizontal = 16.dp), color = SlateTextMuted, fontSize = 11.sp)
            }

            // Resultados / Listado
            if (isLoading.value) {
                // While loading, the spinner replaces the whole result area, even when an older
                // list is still held in clientes.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    // Uses the primary color so it matches the selected chips.
                    CircularProgressIndicator(color = IndigoPrimary)
                }
            } else if (clientes.value.isEmpty()) {
                // Reached only after loading finishes with an empty list. The same message is
                // shown for an empty route, an unmatched search or a failed load that left no
                // clients.
                Box(modifier = Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
                    // Centers the icon, message and reset button as one block.
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // Decorative icon, so it has no content description.
                        Icon(
                            Icons.Default.LocationOff,
                            contentDescription = null,
                            modifier = Modifier.size(56.dp),
                            tint = SlateTextMuted,
                        )
                        // Gap between the icon and the message.
                        Spacer(modifier = Modifier.height(12.dp))
                        // The text does not distinguish between filter and search as the cause.
                        Text(
                            text = "No se encontraron clientes para este filtro.",
                            color = SlateTextSecondary,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Medium,
                        )
                        // Gap before the reset action.
                        Spacer(modifier = Modifier.height(8.dp))
                        TextButton(onClick = {
                            filtroActivo.value = "todos"
                            searchQuery.value = ""
                        }) {
                            // Bold label so the reset action stands out from the message above it.
                            Text("Ver todos los clientes", fontWeight = FontWeight.Bold)
                        }
                    }
                }
            } else {
                // Lazy list, so only visible cards are composed, however many clients a load
                // returns.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Each card's callbacks close over that card's cliente, so a tap acts on the
                    // row that was tapped.
                    items(clientes.value) { cliente ->
                        ClienteCard(
                            cliente = cliente,
                            onTomarPedido = { onClienteSeleccionado(cliente.id, cliente.nombre) },
                            onLlamar = {
                                if (cliente.telefono.isNotBlank()) {
                                    // ACTION_DIAL opens the dialer with the number filled in and
                                    // does not place the call itself.
                                    val intent = Intent(Intent.ACTION_DIAL).apply {
                                        // Only spaces are removed: "987 654 321" becomes
                                        // "tel:987654321". Dashes or other separators stay in the
                                        // number.
                                        data = Uri.parse("tel:${cliente.telefono.replace(" ", "")}")
                                        // Added because the intent is started from a Context that
                                        // may not be an Activity.
                                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    }
                                    // If no app handles the intent, startActivity throws. The
                                    // exception is swallowed, so the tap simply does nothing.
                                    try {
                                        // The blank check above means a client without a phone
                                        // never reaches this call. The card also hides the phone
                                        // button in that case.
                                        context.startActivity(intent)
                                    } catch (_: Exception) {
                                        // Sin aplicación de llamadas disponible
                                    }
                                }
                            },
                            onNavegar = {
                                if (cliente.latitud != null && cliente.longitud != null) {
                                    // URI: google.navigation:q=lat,lng&mode=d (mode=d → conducción/auto)
                                    val uri = "google.navigation:q=${cliente.latitud},${cliente.longitud}&mode=d"
                                    // With latitud 1.5 and longitud 2.25 the URI is
                                    // "google.navigation:q=1.5,2.25&mode=d". Values are inserted
                                    // as their default string form.
                                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).apply {
                                        // Pinning the package makes the intent fail when that app
                                        // is missing, which sends control to the generic fallback
                                        // below.
                                        setPackage("com.google.android.apps.maps")
                                        // Same reason as for the dial intent: the context may not
                                        // be an Activity.
                                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    }
                                    // Two attempts in order: the navigation app first, then any
                                    // app that handles geo URIs.
                                    try {
                                        // When either coordinate is null the whole block is
                                        // skipped, so a card showing the GPS button does nothing
                                        // on tap if its coordinates are missing.
                                        context.startActivity(intent)
                                    } catch (_: Exception) {
                                        // Fallback: geo intent genérico si Google Maps no está instalado
                                        val geoIntent = Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("geo:${cliente.latitud},${cliente.longitud}")
                                        ).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                                        // If no app handles geo URIs either, the second exception
                                        // is also swallowed and nothing opens.
                                        try { context.startActivity(geoIntent) } catch (_: Exception) {}
                                    }
                                }
                            },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Stateless card for one client. It reads only the ClienteDto and hands every tap to the caller.
 * The phone and navigation buttons appear only when telefono is non-blank or tieneGps is set, and
 * the order button is always present.
 */
@Composable
fun ClienteCard(
    cliente: ClienteDto,
    onTomarPedido: () -> Unit,
    onLlamar: () -> Unit,
    onNavegar: () -> Unit,
) {
    // Full-width card on the surface color with light elevation, so it stands out from the list
    // background.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = SlateSurface),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        // Vertical stack: header, address, finance strip, actions.
        Column(modifier = Modifier.padding(16.dp)) {
            // Header row. The name block takes the free width and the route badge keeps its own
            // size at the end.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // weight(1f) lets a long name shrink and ellipsize instead of pushing the badge
                // off the card.
                Column(modifier = Modifier.weight(1f)) {
                    // A single line with an ellipsis keeps every card header the same height.
                    Text(
                        text = cliente.nombre,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        color = SlateTextPrimary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    // Shown as "<tipoDocumento>: <documento>". Blank fields still print the colon.
                    Text(
                        text = "${cliente.tipoDocumento}: ${cliente.documento}",
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        color = SlateTextSecondary,
                    )
                }
                // The badge is drawn only for clients flagged as on today's route, whichever
                // filter is active.
                if (cliente.esRutaHoy) {
                    // Light green pill behind the badge text.
                    Surface(
                        shape = RoundedCornerShape(8.dp),
                        color = com.evbebex.vendedor.ui.theme.EmeraldLight,
                    ) {
                        // Fixed text. The flag itself supplies the meaning.
                        Text(
                            text = "En Ruta",
                            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                            color = EmeraldDark,
                        )
                    }
                }
            }

            // Gap after the header.
            Spacer(modifier = Modifier.height(8.dp))

            // A blank address removes the whole row, icon included, so the card gets shorter.
            if (cliente.direccion.isNotBlank()) {
                // Icon and text are vertically centered against each other.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // Decorative place icon without a content description.
                    Icon(
                        imageVector = Icons.Default.Place,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = SlateTextMuted,
                    )
                    // Gap between icon and address text.
                    Spacer(modifier = Modifier.width(4.dp))
                    // The address is cut to one line with an ellipsis.
                    Text(
                        text = cliente.direccion,
                        fontSize = 13.sp,
                        color = SlateTextSecondary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }

            // Gap before the finance strip.
            Spacer(modifier = Modifier.height(10.dp))

            // Grid finanzas
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(SlateBackground, RoundedCornerShape(8.dp))
                    .padding(horizontal = 10.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Credit limit is always shown, even when it is zero.
                Column {
                    // Caption above the amount.
                    Text(text = "Límite Crédito", fontSize = 10.sp, color = SlateTextMuted)
                    // "%.2f" rounds to two decimals using the default locale, so 1500.0 shows as
                    // "S/ 1500.00", or with a comma separator under locales that use one.
                    Text(
                        text = "S/ ${"%.2f".format(cliente.limiteCredito)}",
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        color = SlateTextPrimary,
                    )
                }
                // Only a strictly positive balance counts as debt. Zero or negative values fall to
                // the green branch.
                if (cliente.saldoDeuda > 0) {
                    // Debt is aligned to the right edge, opposite the credit limit.
                    Column(horizontalAlignment = Alignment.End) {
                        // Red caption marks an outstanding balance.
                        Text(text = "Deuda Viva", fontSize = 10.sp, color = RedDanger)
                        // Same two-decimal, locale-dependent formatting as the credit limit.
                        Text(
                            text = "S/ ${"%.2f".format(cliente.saldoDeuda)}",
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                            color = RedDanger,
                        )
                    }
                } else {
                    // Right-aligned like the debt column, so the layout does not shift between the
                    // two cases.
                    Column(horizontalAlignment = Alignment.End) {
                        // Green caption for a client with no debt.
                        Text(text = "Saldo Deuda", fontSize = 10.sp, color = EmeraldDark)
                        // Fixed text. A negative saldoDeuda also shows "S/ 0.00" here rather than
                        // its own value.
                        Text(
                            text = "Al día (S/ 0.00)",
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                            color = EmeraldDark,
                        )
                    }
                }
            }

            // Gap before the action buttons.
            Spacer(modifier = Modifier.height(12.dp))

            // Acciones
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The phone button is shown only with a non-blank telefono, matching the check
                // inside onLlamar.
                if (cliente.telefono.isNotBlank()) {
                    // Square 42dp button, so it lines up with the order button's height.
                    FilledTonalIconButton(
                        onClick = onLlamar,
                        modifier = Modifier.size(42.dp),
                        shape = RoundedCornerShape(10.dp),
                        colors = IconButtonDefaults.filledTonalIconButtonColors(
                            containerColor = com.evbebex.vendedor.ui.theme.IndigoLight,
                        ),
                    ) {
                        // The icon's description labels the button for accessibility.
                        Icon(Icons.Default.Phone, contentDescription = "Llamar")
                    }
                }

                // Visibility follows tieneGps alone. The coordinates are checked only when
                // onNavegar runs.
                if (cliente.tieneGps) {
                    // Same size and shape as the phone button, with a green tint.
                    FilledTonalIconButton(
                        onClick = onNavegar,
                        modifier = Modifier.size(42.dp),
                        shape = RoundedCornerShape(10.dp),
                        colors = IconButtonDefaults.filledTonalIconButtonColors(
                            containerColor = com.evbebex.vendedor.ui.theme.EmeraldLight,
                        ),
                    ) {
                        // The icon's description labels the button for accessibility.
                        Icon(Icons.Default.Navigation, contentDescription = "Navegar")
                    }
                }

                // weight(1f) gives the order button whatever width remains after zero, one or two
                // 42dp icon buttons.
                Button(
                    onClick = onTomarPedido,
                    modifier = Modifier
                        .weight(1f)
                        .height(42.dp),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = IndigoPrimary),
                ) {
                    // The cart icon is decorative because the text beside it names the action.
                    Icon(Icons.Default.ShoppingCart, contentDescription = null, modifier = Modifier.size(18.dp))
                    // Gap between the icon and the label.
                    Spacer(modifier = Modifier.width(6.dp))
                    // Tapping passes the client's id and nombre up through onClienteSeleccionado.
                    Text("Pedido", fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
