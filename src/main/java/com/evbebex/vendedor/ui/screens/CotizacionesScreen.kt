/*
 * Lists the seller's quotations, opens one quotation's detail and confirms converting it into an
 * order, all from one composable driven by remembered MutableState values. cargarCotizaciones,
 * cargarDetalle and convertirCotizacion each set their busy flag first, launch on the screen's
 * coroutine scope and clear the flag in finally. Results come back by writing those states, not as
 * return values, and the UI recomposes from them. selectedCotizacion decides which of the two
 * views is drawn. When cotizacionToConvert is non-null, the confirmation dialog is drawn over
 * either view. Search and estado filtering run locally over the last loaded list.
 */
package com.evbebex.vendedor.ui.screens

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.data.api.ApiService
import com.evbebex.vendedor.data.model.ConvertirCotizacionRequest
import com.evbebex.vendedor.data.model.CotizacionDetalleItemDto
import com.evbebex.vendedor.data.model.CotizacionDto
import com.evbebex.vendedor.ui.theme.YhireTeal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.Response
import java.util.Locale

private val estadoOptions = listOf("TODOS", "VIGENTES", "CONVERTIDAS")

/**
 * COTIZACIONES (full screen, no top or bottom bar): the seller's quotations with a local search
 * and estado filter over the loaded list, the detail of one, and the convert confirmation.
 */
@Composable
internal fun CotizacionesScreen(apiService: ApiService, token: String, onNuevaCotizacion: () -> Unit, onBack: () -> Unit) {
    // Captured here because Toasts and intents are started later from coroutines and click
    // handlers, where the composition local can't be read.
    val context = LocalContext.current
    // The scope belongs to this composition, so requests launched on it are cancelled if the
    // screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // Each state is kept with remember only: it survives recomposition but starts again from these
    // initial values whenever the screen re-enters composition.
    val cotizaciones = remember { mutableStateOf<List<CotizacionDto>>(emptyList()) }
    val isLoading = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val searchQuery = remember { mutableStateOf("") }
    val filterEstado = remember { mutableStateOf("TODOS") }
    // Non-null switches the screen from the list view to the detail view of that quotation.
    val selectedCotizacion = remember { mutableStateOf<CotizacionDto?>(null) }
    val detallesCotizacion = remember { mutableStateOf<List<CotizacionDetalleItemDto>>(emptyList()) }
    val isLoadingDetalle = remember { mutableStateOf(false) }
    // Non-null draws the confirmation dialog at the end of this function, on top of whichever view
    // is showing.
    val cotizacionToConvert = remember { mutableStateOf<CotizacionDto?>(null) }
    val isConverting = remember { mutableStateOf(false) }

    // Keying the effect on Unit runs the first load once, when the screen enters composition, and
    // not on every recomposition.
    LaunchedEffect(Unit) { cargarCotizaciones(coroutineScope, isLoading, errorMessage, apiService, token, cotizaciones) }

    // Read once into a local so the non-null check smart-casts and the whole branch uses one
    // value.
    val selected = selectedCotizacion.value
    if (selected != null) {
        Column(modifier = Modifier.fillMaxSize()) {
            // The same MutableState objects are handed over, so writes made through them land in
            // this screen's state.
            with(CotizacionDetalle(selected, selectedCotizacion, isLoadingDetalle, detallesCotizacion, context, cotizacionToConvert)) {
                invoke()
            }
        }
    } else {
        // Trimmed so surrounding spaces don't stop a match. A query of only spaces counts as empty
        // and keeps every quotation.
        val q = searchQuery.value.trim()
        // Recomputed on each recomposition. Example: with VIGENTES and query "ana", a quotation
        // stays only if estado equals "vigente" ignoring case and its codigo, clienteNombre or
        // destinatarioNombre contains "ana" ignoring case. listOfNotNull drops null fields before
        // matching.
        val lista = cotizaciones.value.filter { c ->
            when (filterEstado.value) {
                "VIGENTES" -> c.estado.equals("vigente", true)
                "CONVERTIDAS" -> c.estado.equals("convertida", true)
                else -> true
            } && (q.isEmpty() || listOfNotNull(c.codigo, c.clienteNombre, c.destinatarioNombre).any { it.contains(q, ignoreCase = true) })
        }
        Column(modifier = Modifier.fillMaxSize()) {
            Surface(color = YhireTeal, modifier = Modifier.fillMaxWidth()) {
                Row(modifier = Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Volver", tint = Color.White) }
                    Text("Cotizaciones / Proformas", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                    IconButton(onClick = onNuevaCotizacion) { Icon(Icons.Default.Add, "Nueva cotización", tint = Color.White) }
                    // Gets the same states as the initial load, so it drives the same spinner,
                    // error and list.
                    IconButton(onClick = { ReloadCotizaciones(coroutineScope, isLoading, errorMessage, apiService, token, cotizaciones) }) {
                        Icon(Icons.Default.Refresh, "Actualizar Cotizaciones", tint = Color.White)
                    }
                }
            }
            // The change handler is wrapped in remember, so the same instance is reused across
            // recompositions.
            OutlinedTextField(
                value = searchQuery.value,
                onValueChange = remember { CarteraSearchQueryChange(searchQuery) },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
                placeholder = { Text("Buscar por código o cliente") },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                singleLine = true,
                shape = RoundedCornerShape(10.dp)
            )
            Row(modifier = Modifier.padding(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                estadoOptions.forEach { opt ->
                    val isSelected = filterEstado.value == opt
                    // The label receives the full loaded list, not the filtered lista.
                    FilterChip(
                        selected = isSelected,
                        onClick = { SelectEstadoFilter(opt, filterEstado) },
                        label = { EstadoFilterLabel(opt, isSelected, cotizaciones) }
                    )
                }
            }
            Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                // The branch order matters: loading hides any error, and an error hides the empty
                // message. A failed load therefore never reads as "No hay cotizaciones".
                when {
                    isLoading.value -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                    errorMessage.value != null -> Column(modifier = Modifier.align(Alignment.Center)) {
                        ErrorRetryContent(errorMessage, coroutineScope, isLoading, apiService, token, cotizaciones)
                    }
                    // Reached both when nothing was loaded and when the filter or search matches
                    // nothing.
                    lista.isEmpty() -> Text("No hay cotizaciones", color = Color(0xFF64748B), modifier = Modifier.align(Alignment.Center))
                    else -> LazyColumn(contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        items(lista, key = CotizacionIdSelector) { cot ->
                            CotizacionCard(cot) {
                                LoadCotizacionDetalle(cot, coroutineScope, selectedCotizacion, detallesCotizacion, isLoadingDetalle, apiService, token, context)
                            }
                        }
                    }
                }
            }
        }
    }

    // Example: a total of 150.5 reads "S/ 150.50" in the message. The confirm button is disabled
    // while isConverting is true, so a second tap can't start another conversion.
    cotizacionToConvert.value?.let { cot ->
        AlertDialog(
            onDismissRequest = ClearCotizacionToConvert(cotizacionToConvert),
            title = { Text("Convertir cotización") },
            text = { Text("¿Convertir la cotización ${cot.codigo} (S/ ${String.format(Locale.US, "%.2f", cot.total)}) en un pedido?") },
            confirmButton = {
                Button(
                    onClick = CotizacionConvertAction(cot, coroutineScope, isConverting, apiService, token, context,
                        cotizacionToConvert, selectedCotizacion, isLoading, errorMessage, cotizaciones),
                    enabled = !isConverting.value,
                    colors = ButtonDefaults.buttonColors(containerColor = YhireTeal)
                ) { with(CotizacionConvertLabel(isConverting)) { invoke() } }
            },
            dismissButton = { TextButton(onClick = ClearCotizacionToConvert(cotizacionToConvert)) { Text("Cancelar") } }
        )
    }
}

/** A quotation in the list: code, client, date, estado and total; tapping it opens its detail. */
@Composable
private fun CotizacionCard(cot: CotizacionDto, onClick: () -> Unit) {
    // The clickable modifier covers the whole card, so a tap anywhere on it opens the detail.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(cot.codigo, fontWeight = FontWeight.Bold, fontSize = 14.sp, color = Color(0xFF0F172A))
                Text(cot.clienteNombre, fontSize = 12.sp, color = Color(0xFF334155))
                Text("${cot.fecha} · ${cot.totalItems} ítems", fontSize = 11.sp, color = Color(0xFF64748B))
            }
            Column(horizontalAlignment = Alignment.End) {
                // Locale.US keeps a dot as the decimal separator whatever the device locale is.
                Text("S/ ${String.format(Locale.US, "%.2f", cot.total)}", fontWeight = FontWeight.ExtraBold, fontSize = 14.sp, color = Color(0xFF0F172A))
                // Shown upper-cased. estadoColor receives the raw value and lower-cases it itself.
                Text(cot.estado.uppercase(), fontSize = 10.sp, fontWeight = FontWeight.Bold, color = estadoColor(cot.estado))
            }
        }
    }
}

/**
 * Matching on the lower-cased value lets "VIGENTE" and "vigente" get the same green. Any other
 * estado, including an empty one, gets the red.
 */
private fun estadoColor(estado: String) = when (estado.lowercase()) {
    "vigente" -> Color(0xFF047857)
    "convertida" -> Color(0xFF2563EB)
    else -> Color(0xFF991B1B)
}

/** Header of the detail: back arrow, code, client and estado. */
@Composable
internal fun cotizacionHeader(cot: CotizacionDto, onBack: () -> Unit) {
    // The text and icon are white, so the caller must draw this row on a dark background.
    Row(modifier = Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Volver", tint = Color.White) }
        Column(modifier = Modifier.weight(1f)) {
            Text("Cotización ${cot.codigo}", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            Text("${cot.clienteNombre} · ${cot.estado.uppercase()}", color = Color.White, fontSize = 12.sp)
        }
    }
}

@Composable
internal fun DetalleCargando() {
    // Fills only the width, not the height, because it is placed as one item inside a LazyColumn.
    Box(modifier = Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
}

@Composable
internal fun DetalleVacio() {
    Text("La cotización no tiene productos.", color = Color(0xFF64748B), fontSize = 12.sp, modifier = Modifier.padding(16.dp))
}

/** Totals at the end of the lines. */
@Composable
internal fun CotizacionTotales(cot: CotizacionDto) {
    // The three amounts are shown as received. Subtotal plus IGV is not checked against the total.
    Column(modifier = Modifier.fillMaxWidth().padding(top = 10.dp), horizontalAlignment = Alignment.End) {
        Text("Subtotal: S/ ${String.format(Locale.US, "%.2f", cot.subtotal)}", fontSize = 12.sp, color = Color(0xFF475569))
        Text("IGV: S/ ${String.format(Locale.US, "%.2f", cot.igv)}", fontSize = 12.sp, color = Color(0xFF475569))
        Text("TOTAL: S/ ${String.format(Locale.US, "%.2f", cot.total)}", fontSize = 16.sp, fontWeight = FontWeight.ExtraBold, color = Color(0xFF0F172A))
    }
}

@Composable
internal fun labelVerPdf() = Text("Ver PDF", fontWeight = FontWeight.Bold, fontSize = 12.sp)

@Composable
internal fun labelCompartir() = Text("Compartir", color = Color.White, fontWeight = FontWeight.Bold, fontSize = 12.sp)

@Composable
internal fun labelConvertir() = Text("Convertir", color = Color.White, fontWeight = FontWeight.Bold, fontSize = 12.sp)

/** GET cotizaciones (all estados; the screen filters and searches the loaded list). */
internal fun cargarCotizaciones(
    coroutineScope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    apiService: ApiService,
    token: String,
    cotizaciones: MutableState<List<CotizacionDto>>,
) {
    // Both are set before the launch, so the spinner shows at once and an earlier error
    // disappears, which lets the retry path reuse this function.
    isLoading.value = true
    errorMessage.value = null
    coroutineScope.launch {
        try {
            val response = apiService.getCotizaciones(token)
            val body = response.body()
            // All three checks must pass. An HTTP 200 whose body has success false goes to the
            // error branch and shows that body's message.
            if (response.isSuccessful && body != null && body.success) {
                cotizaciones.value = body.data
            } else {
                // body.message is tried first, then the error body's "message", then the default
                // with the status code, for example "Error al cargar cotizaciones (500)".
                errorMessage.value = body?.message ?: mensajeDeError(response, "Error al cargar cotizaciones")
            }
        } catch (e: Exception) {
            // Any exception thrown by the call or by parsing becomes the error state shown with
            // the retry content.
            errorMessage.value = "Error de red: ${e.localizedMessage}"
        } finally {
            // Runs on every path, so the spinner always stops.
            isLoading.value = false
        }
    }
}

/** Opens the detail of cot at once and fills its lines from GET cotizaciones/detalle. */
internal fun cargarDetalle(
    coroutineScope: CoroutineScope,
    selectedCotizacion: MutableState<CotizacionDto?>,
    detallesCotizacion: MutableState<List<CotizacionDetalleItemDto>>,
    isLoadingDetalle: MutableState<Boolean>,
    apiService: ApiService,
    token: String,
    context: Context,
    cot: CotizacionDto,
) {
    // Selecting first opens the detail at once. Clearing the lines keeps a previously opened
    // quotation's lines from showing under the new header while loading.
    selectedCotizacion.value = cot
    detallesCotizacion.value = emptyList()
    isLoadingDetalle.value = true
    coroutineScope.launch {
        try {
            val response = apiService.getCotizacionDetalle(cot.id, token)
            val body = response.body()
            if (response.isSuccessful && body != null && body.success) {
                detallesCotizacion.value = body.detalles
            } else {
                // A failure only shows a Toast. The detail stays open with no lines once loading
                // ends.
                Toast.makeText(context, body?.message ?: mensajeDeError(response, "Error al cargar el detalle"), Toast.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            Toast.makeText(context, "Error de red: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
        } finally {
            // Cleared in finally so the loading row always gives way to either the lines or the
            // empty message.
            isLoadingDetalle.value = false
        }
    }
}

/** POST cotizaciones/convertir; on success closes the dialog and the detail and reloads the list. */
internal fun convertirCotizacion(
    coroutineScope: CoroutineScope,
    isConverting: MutableState<Boolean>,
    apiService: ApiService,
    token: String,
    context: Context,
    cotizacionToConvert: MutableState<CotizacionDto?>,
    selectedCotizacion: MutableState<CotizacionDto?>,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    cotizaciones: MutableState<List<CotizacionDto>>,
    cot: CotizacionDto,
) {
    // Set before the request, which disables the dialog's confirm button until finally runs.
    isConverting.value = true
    coroutineScope.launch {
        try {
            val response = apiService.convertirCotizacion(ConvertirCotizacionRequest(cot.id), token)
            val body = response.body()
            if (response.isSuccessful && body != null && body.success) {
                Toast.makeText(context, body.message ?: "Cotización ${cot.codigo} convertida en pedido", Toast.LENGTH_LONG).show()
                // Clearing the selection returns to the list view, and the reload that follows
                // sets isLoading, so the list shows its spinner while it refreshes.
                selectedCotizacion.value = null
                cargarCotizaciones(coroutineScope, isLoading, errorMessage, apiService, token, cotizaciones)
            } else {
                Toast.makeText(context, body?.message ?: mensajeDeError(response, "No se pudo convertir la cotización"), Toast.LENGTH_LONG).show()
            }
            // Reached after both success and a refusal, closing the dialog either way. If the call
            // throws, the dialog stays open and the button is enabled again by finally.
            cotizacionToConvert.value = null
        } catch (e: Exception) {
            Toast.makeText(context, "Error de red: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
        } finally {
            isConverting.value = false
        }
    }
}

/** The message of a refused request, read from its error body. */
private fun mensajeDeError(response: Response<*>, porDefecto: String): String =
    response.errorBody()?.string()?.let { runCatching { JSONObject(it).optString("message") }.getOrNull() }?.ifBlank { null }
        ?: "$porDefecto (${response.code()})"

/** Opens the quotation's PDF in a viewer. */
internal fun abrirPdf(context: Context, url: String) {
    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
    val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "application/pdf").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        // Throws ActivityNotFoundException when no installed app handles application/pdf, which
        // becomes a Toast instead of a crash.
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(context, "No hay una aplicación para abrir PDF", Toast.LENGTH_LONG).show()
    }
}

/** Shares the quotation's summary and PDF link through the system chooser. */
internal fun compartirPdf(context: Context, cot: CotizacionDto) {
    // Example: code C-01, client Ana, total 80 gives "Cotización C-01 - Ana", then "Total: S/
    // 80.00", then the PDF URL on the third line.
    val texto = "Cotización ${cot.codigo} - ${cot.clienteNombre}\nTotal: S/ ${String.format(Locale.US, "%.2f", cot.total)}\n${cot.pdfUrl}"
    val send = Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, "Cotización ${cot.codigo}")
        .putExtra(Intent.EXTRA_TEXT, texto)
    // The chooser intent gets FLAG_ACTIVITY_NEW_TASK for the same reason as in abrirPdf.
    context.startActivity(Intent.createChooser(send, "Compartir cotización").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
