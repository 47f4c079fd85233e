/*
 * Renders the post-sale ticket preview in Jetpack Compose: a header with a close button, a
 * scrollable paper-style receipt built from one TicketPrintData, a printer status panel, and a
 * footer whose print button starts Bluetooth printing. TicketPreviewCardContent holds the ticket
 * and the caller's MutableState holders and passes them down to the top-level composables, which
 * read them, so a change to isPrinting, printStatusMessage, selectedName, selectedMac or
 * paperWidth recomposes the matching part. The print handler checks Bluetooth permissions first
 * and, if they are missing, stores itself in pendingActionOnPermission before launching the
 * request; otherwise it checks the adapter and hands every state holder to startPrintAction. Money
 * amounts are shown with Locale.US and two decimals.
 */
package com.evbebex.vendedor.ui.components

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.data.model.TicketPrintData
import com.evbebex.vendedor.util.BluetoothPrintHelper
import com.evbebex.vendedor.ui.theme.YhireTeal
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

/**
 * Title row of the dialog: a success badge and two title lines on the left, and a close button on
 * the right. SpaceBetween pushes the close button to the far edge whatever the title width is.
 * Tapping the close glyph calls onDismiss directly, so what closing does is decided by the caller.
 */
@Composable
internal fun TicketPreviewDialogHeader(
    onDismiss: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Surface(
                modifier = Modifier.size(36.dp),
                shape = RoundedCornerShape(8.dp),
                color = Color(0xFFDCFCE7),
            ) {
                Box(contentAlignment = Alignment.Center) {
                    Text("✓", color = Color.White)
                }
            }
            Spacer(Modifier.width(10.dp))
            Column {
                Text(
                    "Vista Previa de Nota de Venta",
                    color = Color(0xFF0F172A),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    "Comprobante emitido con éxito",
                    color = Color(0xFF059669),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
        IconButton(onClick = onDismiss) {
            Text("✕", color = Color(0xFF64748B))
        }
    }
}

/**
 * Compact summary used inside the tinted Surface of the ticket. For each item it shows the name,
 * then a row with the quantity and the line subtotal, followed by the Subtotal, IGV and TOTAL rows
 * and the total in words. Every amount is read from ticketData as given; nothing here adds up the
 * items or derives IGV.
 */
@Composable
internal fun TicketPreviewSurfaceContent(ticketData: TicketPrintData) {
    Column(
        modifier = Modifier.padding(10.dp).fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(0.dp),
    ) {
        ticketData.items.forEach { item ->
            val line1 = item.nombre
            // Quantity always shows one decimal here, unlike the main item list further down,
            // which drops the decimal for whole numbers: cantidad 2.0 with cleanUnit returning
            // "UND" gives "2.0 UND". Locale.US keeps the decimal separator a dot on devices whose
            // locale would use a comma.
            val qtyText = "%.1f ${BluetoothPrintHelper.cleanUnit(item.presentacion)}".format(Locale.US, item.cantidad)
            // The inner "%.2f" is formatted first and then embedded in the template, so a subtotal
            // of 12.5 shows as "Total: S/ 12.50".
            val priceText = "Total: S/ ${"%.2f".format(Locale.US, item.subtotal)}"
            Column(modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
                Text(
                    line1,
                    color = Color(0xFF111827),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily.Monospace,
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(qtyText, color = Color(0xFF475569), fontSize = 11.sp, fontFamily = FontFamily.Monospace)
                    Text(priceText, color = Color(0xFF0F172A), fontSize = 11.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Monospace)
                }
            }
        }
        // This divider is drawn even when items is empty, so an empty sale shows only the totals
        // block beneath it.
        Divider(color = Color(0xFFCBD5E1))
        Spacer(Modifier.height(6.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text("Subtotal", color = Color(0xFF475569), fontSize = 11.sp)
            Text("S/ ${"%.2f".format(Locale.US, ticketData.subtotal)}", color = Color(0xFF475569), fontSize = 11.sp)
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text("IGV", color = Color(0xFF475569), fontSize = 11.sp)
            Text("S/ ${"%.2f".format(Locale.US, ticketData.igv)}", color = Color(0xFF475569), fontSize = 11.sp)
        }
        Spacer(Modifier.height(3.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text("TOTAL", color = Color(0xFF111827), fontSize = 12.sp, fontWeight = FontWeight.ExtraBold)
            Text("S/ ${"%.2f".format(Locale.US, ticketData.total)}", color = Color(0xFF111827), fontSize = 12.sp, fontWeight = FontWeight.ExtraBold)
        }
        Spacer(Modifier.height(6.dp))
        Divider(color = Color(0xFFCBD5E1))
        Spacer(Modifier.height(6.dp))
        // Same numeroALetras call the main ticket body makes further down, so both blocks show
        // identical text for the same total.
        Text(
            BluetoothPrintHelper.numeroALetras(ticketData.total),
            color = Color(0xFF334155),
            fontSize = 10.sp,
            modifier = Modifier.fillMaxWidth(),
            fontFamily = FontFamily.Monospace,
        )
    }
}

/**
 * Contenido interno del Panel de Impresora (gear) para mostrar detalles del status actual
 * y el ancho térmico configurado.
 */
@Composable
internal fun PrinterSettingsContent(
    selectedMac: MutableState<String>,
    selectedName: MutableState<String>,
    showPrinterConfigDialog: MutableState<Boolean>,
    context: Context,
    paperWidth: MutableState<Int>,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Surface(
                    modifier = Modifier.size(30.dp),
                    shape = RoundedCornerShape(9.dp),
                    color = Color(0xFFEFF6FF),
                    border = BorderStroke(1.dp, Color(0xFFBFDBFE)),
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        Text("⚙", color = Color(0xFF64748B), fontSize = 12.sp)
                    }
                }
                Spacer(Modifier.width(10.dp))
                Column {
                    Text("Conexión Térmica Activa", color = Color(0xFF1A1523), fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                    // An empty selectedName shows "No seleccionada" instead of a blank name, and
                    // the width comes straight from paperWidth, e.g. 80 gives "(80mm)". A width of
                    // exactly 58 colors the line sky blue; any other value, such as 80, colors it
                    // violet.
                    Text(
                        "Impresora: ${selectedName.value.ifEmpty { "No seleccionada" }} (${paperWidth.value}mm)",
                        color = if (paperWidth.value == 58) Color(0xFF0284C7) else Color(0xFF6D28D9),
                        fontSize = 11.sp,
                    )
                    // The MAC line appears only once an address is stored; a blank or
                    // whitespace-only value hides it instead of rendering an empty line.
                    if (selectedMac.value.isNotBlank()) {
                        Text(selectedMac.value, color = Color(0xFF64748B), fontSize = 10.sp, fontFamily = FontFamily.Monospace)
                    }
                }
            }
            // ShowPrinterConfigAction builds the click handler from showPrinterConfigDialog, and
            // LinkButtonLabel builds the label from selectedMac; that label is then invoked with
            // this, the TextButton's RowScope, as its argument.
            TextButton(onClick = ShowPrinterConfigAction(showPrinterConfigDialog)) {
                LinkButtonLabel(selectedMac)(this)
            }
        }
    }
}

/**
 * Ícono y texto del botón de impresión, con indicador de progreso si está imprimiendo.
 */
@Composable
internal fun PrintButtonContent(
    isPrinting: MutableState<Boolean>,
    printStatusMessage: MutableState<String?>,
) {
    // Reading isPrinting.value here subscribes this composable to it, so the label switches
    // between the spinner and the idle text as soon as the print flow changes the state.
    if (isPrinting.value) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
            modifier = Modifier.fillMaxWidth(),
        ) {
            // The spinner is kept at 16 dp so it fits beside the text inside the 48 dp button
            // without changing its height.
            CircularProgressIndicator(modifier = Modifier.size(16.dp), color = Color.White, strokeWidth = 2.dp)
            Spacer(Modifier.width(8.dp))
            // orEmpty turns a null message into an empty string and ifEmpty then replaces it with
            // "Imprimiendo...", so both null and empty fall back to the default while any other
            // status text is shown as it is.
            Text(printStatusMessage.value.orEmpty().ifEmpty { "Imprimiendo..." }, color = Color.White, fontWeight = FontWeight.SemiBold)
        }
    } else {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text("◌", color = Color.White, fontWeight = FontWeight.Bold)
            Spacer(Modifier.width(8.dp))
            Text("Imprimir Ticket ESC/POS", color = Color.White, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * Holds the ticket and every print-related state holder the preview needs, and draws the whole
 * card through Content. The MutableState holders and the permission launcher are created by the
 * caller and only read or written here, so the caller and the print flow see the same values.
 * pendingActionOnPermission and permissionLauncher are used as a pair: the action to rerun is
 * stored right before the launcher is started.
 */
internal class TicketPreviewCardContent(
    private val onDismiss: () -> Unit,
    private val ticketData: TicketPrintData,
    private val selectedMac: MutableState<String>,
    private val selectedName: MutableState<String>,
    private val showPrinterConfigDialog: MutableState<Boolean>,
    private val context: android.content.Context,
    private val paperWidth: MutableState<Int>,
    private val isPrinting: MutableState<Boolean>,
    private val permissionLauncher: androidx.activity.compose.ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val pendingActionOnPermission: MutableState<(() -> Unit)?>,
    private val showNoPrintersDialog: MutableState<Boolean>,
    private val pairedDevices: MutableState<List<BluetoothDevice>>,
    private val coroutineScope: CoroutineScope,
    private val printStatusMessage: MutableState<String?>,
    private val showDevicePicker: MutableState<Boolean>,
    private val onNuevaVenta: () -> Unit,
) {
    /**
     * Handler for the Reimprimir button; the returned lambda shows a short toast on the given
     * context when clicked.
     */
    private fun reprintAction(context: Context, ticketData: TicketPrintData): () -> Unit {
        return {
            Toast.makeText(context, "Imprimiendo copia para el cliente...", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Reads the state during composition, so the print button's enabled flag is recomposed
     * whenever isPrinting changes.
     */
    private fun isPrintingValue(isPrinting: MutableState<Boolean>): Boolean {
        return isPrinting.value
    }

    /**
     * Builds the click handler for the print button; every state holder goes on to startPrintAction.
     */
    private fun printAction(
        context: android.content.Context,
        permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
        pendingActionOnPermission: MutableState<(() -> Unit)?>,
        showNoPrintersDialog: MutableState<Boolean>,
        pairedDevices: MutableState<List<BluetoothDevice>>,
        selectedMac: MutableState<String>,
        coroutineScope: CoroutineScope,
        paperWidth: MutableState<Int>,
        selectedName: MutableState<String>,
        isPrinting: MutableState<Boolean>,
        printStatusMessage: MutableState<String?>,
        ticketData: TicketPrintData,
        showDevicePicker: MutableState<Boolean>
    ): () -> Unit {
        // Declared as a nullable var first so the lambda assigned below can refer to itself; by
        // the time that lambda runs, the var already holds it.
        var printAction: (() -> Unit)? = null
        // Local function capturing every parameter of printAction; it is reached only after the
        // permission check in the handler below has passed.
        fun doActualPrint() {
            // This returns before the print starts, so isPrinting stays false and the print button
            // stays enabled while Bluetooth is off. A phone without an adapter goes on, and
            // iniciarImpresion says it has no Bluetooth.
            if (BluetoothPrintHelper.getBluetoothAdapter(context)?.isEnabled == false) {
                Toast.makeText(context, "Bluetooth apagado. Enciéndelo para imprimir el ticket.", Toast.LENGTH_LONG).show()
                return
            }
            // The shared print flow: saved printer, single paired device or the picker, and the
            // isPrinting / printStatusMessage updates on the way.
            startPrintAction(
                context, permissionLauncher, pendingActionOnPermission, showNoPrintersDialog, pairedDevices,
                selectedMac, coroutineScope, paperWidth, selectedName, isPrinting, printStatusMessage,
                ticketData, showDevicePicker,
            )
        }
        // When permissions are missing, the handler stores itself rather than doActualPrint, so
        // rerunning the stored action repeats the permission check and reaches doActualPrint only
        // once permissions are granted; if they are still missing it asks again.
        printAction = {
            if (!BluetoothPrintHelper.hasBluetoothPermissions(context)) {
                pendingActionOnPermission.value = printAction
                // getRequiredPermissions supplies the array for the launcher, whose result comes
                // back as a map from permission name to granted flag.
                permissionLauncher.launch(BluetoothPrintHelper.getRequiredPermissions())
            } else {
                doActualPrint()
            }
        }
        // Each call builds a fresh handler; Content calls this on every composition of the footer,
        // so the button's handler is always bound to the state holders passed in that composition.
        return printAction
    }

    /**
     * Draws the whole card from top to bottom: header, the scrollable ticket paper, the printer
     * panel and the action buttons. The inner Column fills the space the caller gives it, and the
     * ticket paper takes weight 1f within it, so the paper gets whatever height is left after the
     * fixed panel and footer. A long ticket therefore scrolls inside the paper instead of pushing
     * the buttons off screen.
     */
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.fillMaxSize().padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Header actions
            TicketPreviewDialogHeader(onDismiss = onDismiss)
            Spacer(Modifier.height(10.dp))

            // Ticket paper (Scrollable)
            Box(
                modifier = Modifier.weight(1f).fillMaxWidth().clip(RoundedCornerShape(12.dp))
                    .background(Color.White).padding(16.dp)
            ) {
                // The scroll sits on the inner Column inside the clipped, padded white Box, so the
                // rounded corners and padding stay in place while the receipt content moves.
                Column(
                    modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // ── Cabecera ──
                    Text(
                        "COMERCIAL MODELO",
                        color = Color(0xFF0F172A),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.ExtraBold,
                        fontFamily = FontFamily.Monospace,
                        textAlign = TextAlign.Center,
                    )
                    Text(
                        "MINIMARKET Y PUNTO DE VENTA",
                        color = Color(0xFF475569),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Monospace,
                    )
                    Text(
                        "RUC: 20000000000",
                        color = Color(0xFF64748B),
                        fontSize = 11.sp,
                        fontFamily = FontFamily.Monospace,
                    )
                    Text(
                        "Ciudad Ejemplo - Región Ejemplo - País Ejemplo",
                        color = Color(0xFF64748B),
                        fontSize = 10.sp,
                        fontFamily = FontFamily.Monospace,
                    )
                    Spacer(Modifier.height(8.dp))
                    // TicketPreviewTicketLabel is built from ticketData and the result is invoked
                    // at once as a composable block, placing it between the business header and
                    // the item summary.
                    TicketPreviewTicketLabel(ticketData)()

                    // Producto preview details
                    Surface(
                        shape = RoundedCornerShape(6.dp),
                        color = Color(0xFFE0F2FE),
                        border = BorderStroke(1.dp, Color(0xFFBAE6FD)),
                    ) {
                        // The compact summary sits above the metadata rows; the full column layout
                        // with unit prices follows further down.
                        TicketPreviewSurfaceContent(ticketData = ticketData)
                    }

                    Spacer(Modifier.height(10.dp))

                    // Metadata rows
                    Column(modifier = Modifier.fillMaxWidth()) {
                        TicketMetaRow("Fecha/Hora:", ticketData.fechaHora)
                        TicketMetaRow("Cajero:", ticketData.vendedor)
                        TicketMetaRow("Cliente:", ticketData.clienteNombre)
                        // A blank or whitespace-only clienteDocumento is shown as a fixed default
                        // document number rather than an empty value.
                        TicketMetaRow("Doc/RUC:", ticketData.clienteDocumento.ifBlank { "00000001" })
                        
                        // condicionPago is compared ignoring case, but medioPago must match
                        // exactly: "Contado" with "yape_plin" gives "CONTADO (YAPE/PLIN)", while
                        // any other medioPago, "efectivo" included, gives "CONTADO (EFECTIVO)".
                        // Any condition other than contado is shown uppercased, e.g. "credito"
                        // becomes "CREDITO".
                        val condicionPagoLabel = if (ticketData.condicionPago.equals("contado", ignoreCase = true)) {
                            when (ticketData.medioPago) {
                                "mixto" -> "CONTADO (MIXTO)"
                                "yape_plin" -> "CONTADO (YAPE/PLIN)"
                                "transferencia" -> "CONTADO (TRANSFERENCIA)"
                                else -> "CONTADO (EFECTIVO)"
                            }
                        } else {
                            ticketData.condicionPago.uppercase()
                        }
                        // This is the only TicketMetaRow call in the file that passes true as the
                        // third argument.
                        TicketMetaRow("Condición:", condicionPagoLabel, true)
                        // The reference row appears only when referenciaPago is neither null nor
                        // blank, so sales without an operation number show no empty row.
                        if (!ticketData.referenciaPago.isNullOrBlank()) {
                            TicketMetaRow("Ref/Operación:", ticketData.referenciaPago)
                        }
                    }

                    Divider(
                        modifier = Modifier.padding(vertical = 10.dp, horizontal = 0.dp),
                        thickness = 1.dp,
                        color = Color(0xFFE2E8F0),
                    )

                    // Columnas de Productos (CANT. | P. UNIT. | P. TOT.)
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The weights 1.2, 1 and 1 give the quantity column 1.2/3.2, about 37.5%
                        // of the row, and each price column about 31%; the item rows below use the
                        // same weights so their values line up under these headings.
                        Text(
                            "CANT.",
                            color = Color(0xFF475569),
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily.Monospace,
                            modifier = Modifier.weight(1.2f),
                        )
                        Text(
                            "P. UNIT.",
                            color = Color(0xFF475569),
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily.Monospace,
                            textAlign = TextAlign.End,
                            modifier = Modifier.weight(1f),
                        )
                        Text(
                            "P. TOT.",
                            color = Color(0xFF475569),
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily.Monospace,
                            textAlign = TextAlign.End,
                            modifier = Modifier.weight(1f),
                        )
                    }
                    Divider(
                        modifier = Modifier.padding(vertical = 6.dp, horizontal = 0.dp),
                        thickness = 1.dp,
                        color = Color(0xFFE2E8F0),
                    )

                    // Whole quantities drop the decimal and fractional ones keep one: 3.0 shows
                    // "3" and 0.5 shows "0.5". The cleaned unit is then appended after a space,
                    // e.g. "3 UND" if cleanUnit returns "UND".
                    ticketData.items.forEach { item ->
                        val qtyDisplay = if (item.cantidad % 1.0 == 0.0) {
                            "${item.cantidad.toInt()}"
                        } else {
                            "%.1f".format(Locale.US, item.cantidad)
                        }
                        val unidad = BluetoothPrintHelper.cleanUnit(item.presentacion)
                        val cantFormatted = "$qtyDisplay $unidad"
                        
                        Column(
                            modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp, horizontal = 0.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // Nombre del Producto wrap-able in multiple lines
                            Text(
                                item.nombre,
                                color = Color(0xFF0F172A),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = FontFamily.Monospace,
                            )
                            
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Text(
                                    cantFormatted,
                                    color = Color(0xFF0284C7),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = FontFamily.Monospace,
                                    modifier = Modifier.weight(1.2f),
                                )
                                // Unit price and line subtotal are both read from the item; this
                                // row does not multiply cantidad by precioUnitario.
                                Text(
                                    "S/ ${"%.2f".format(Locale.US, item.precioUnitario)}",
                                    color = Color(0xFF475569),
                                    fontSize = 11.sp,
                                    fontFamily = FontFamily.Monospace,
                                    textAlign = TextAlign.End,
                                    modifier = Modifier.weight(1f),
                                )
                                Text(
                                    "S/ ${"%.2f".format(Locale.US, item.subtotal)}",
                                    color = Color(0xFF0F172A),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = FontFamily.Monospace,
                                    textAlign = TextAlign.End,
                                    modifier = Modifier.weight(1f),
                                )
                            }
                        }
                    }

                    Divider(
                        modifier = Modifier.padding(vertical = 8.dp, horizontal = 0.dp),
                        thickness = 1.dp,
                        color = Color(0xFFE2E8F0),
                    )

                    // Sección de subtotales
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.End,
                    ) {
                        // The amounts come straight from ticketData; the "18%" in the IGV label is
                        // fixed text and is not used to compute anything.
                        Text(
                            "Op. Gravada: S/ ${"%.2f".format(Locale.US, ticketData.subtotal)}",
                            color = Color(0xFF475569),
                            fontSize = 12.sp,
                            fontFamily = FontFamily.Monospace,
                        )
                        Text(
                            "IGV (18%): S/ ${"%.2f".format(Locale.US, ticketData.igv)}",
                            color = Color(0xFF475569),
                            fontSize = 12.sp,
                            fontFamily = FontFamily.Monospace,
                        )
                        Spacer(Modifier.height(4.dp))
                        Text(
                            "TOTAL: S/ ${"%.2f".format(Locale.US, ticketData.total)}",
                            color = YhireTeal,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.ExtraBold,
                            fontFamily = FontFamily.Monospace,
                        )
                        
                        // Only "mixto" shows the cash and digital split, and only "efectivo" with
                        // vuelto above zero shows the received amount and the change. An exact
                        // cash payment, "yape_plin" or "transferencia" adds no lines here.
                        if (ticketData.medioPago == "mixto") {
                            Text(
                                "• Efectivo: S/ ${"%.2f".format(Locale.US, ticketData.montoEfectivo)}",
                                color = Color(0xFF059669),
                                fontSize = 11.sp,
                                fontFamily = FontFamily.Monospace,
                            )
                            Text(
                                "• Digital: S/ ${"%.2f".format(Locale.US, ticketData.montoDigital)}",
                                color = Color(0xFF7C3AED),
                                fontSize = 11.sp,
                                fontFamily = FontFamily.Monospace,
                            )
                        } else if (ticketData.medioPago == "efectivo") {
                            if (ticketData.vuelto > 0.0) {
                                Text(
                                    "Recibido: S/ ${"%.2f".format(Locale.US, ticketData.montoRecibido)}",
                                    color = Color(0xFF475569),
                                    fontSize = 11.sp,
                                    fontFamily = FontFamily.Monospace,
                                )
                                Text(
                                    "Vuelto: S/ ${"%.2f".format(Locale.US, ticketData.vuelto)}",
                                    color = Color(0xFF059669),
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = FontFamily.Monospace,
                                )
                            }
                        }
                        
                        Spacer(Modifier.height(4.dp))
                        // Sums cantidad over all items and shows a whole result without decimals,
                        // otherwise with two: 2.0 and 0.75 give "2.75", while 2.0 and 1.0 give
                        // "3". An empty item list sums to 0 and shows "0".
                        val totalItems = ticketData.items.sumOf { it.cantidad }
                        val totalItemsDisplay = if (totalItems % 1.0 == 0.0) {
                            "${totalItems.toInt()}"
                        } else {
                            "%.2f".format(Locale.US, totalItems)
                        }
                        Text(
                            "Cant. Productos: $totalItemsDisplay",
                            color = Color(0xFF64748B),
                            fontSize = 11.sp,
                            fontFamily = FontFamily.Monospace,
                        )
                    }

                    Divider(
                        modifier = Modifier.padding(vertical = 8.dp, horizontal = 0.dp),
                        thickness = 1.dp,
                        color = Color(0xFFE2E8F0),
                    )

                    // Total en letras
                    val numeroEnLetras = BluetoothPrintHelper.numeroALetras(ticketData.total)
                    // Centered and bold here, while the compact summary above shows the same text
                    // left aligned.
                    Text(
                        numeroEnLetras,
                        modifier = Modifier.fillMaxWidth(),
                        color = Color(0xFF1E293B),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Monospace,
                        textAlign = TextAlign.Center,
                    )

                    Spacer(Modifier.height(14.dp))
                    Text(
                        "¡Muchas gracias por su preferencia!",
                        color = Color(0xFF64748B),
                        fontSize = 11.sp,
                        fontStyle = FontStyle.Italic,
                        fontFamily = FontFamily.Monospace,
                    )
                    Text(
                        "Sistema Modelo • Ciudad Ejemplo",
                        color = Color(0xFF94A3B8),
                        fontSize = 10.sp,
                        fontFamily = FontFamily.Monospace,
                    )
                }
            }

            Spacer(Modifier.height(10.dp))
            
            // ── PANEL DE IMPRESORA DE ESTE PREVIEW ──
            Surface(
                shape = RoundedCornerShape(12.dp),
                color = Color.White,
                border = BorderStroke(1.dp, Color(0xFFCBD5E1)),
                modifier = Modifier.fillMaxWidth(),
            ) {
                // The printer panel sits outside the scroll area, so the printer name, paper width
                // and configuration button stay visible however long the ticket is.
                PrinterSettingsContent(
                    selectedMac = selectedMac,
                    selectedName = selectedName,
                    showPrinterConfigDialog = showPrinterConfigDialog,
                    context = context,
                    paperWidth = paperWidth,
                )
            }

            Spacer(Modifier.height(8.dp))

            // Bottom operations footer actions (schema: Reimprimir | Nueva Venta)
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // printAction is rebuilt from the current state holders on each composition.
                // enabled reads isPrinting, so while a print is in progress the button is disabled
                // and a second tap cannot start another one.
                Button(
                    onClick = printAction(
                        context,
                        permissionLauncher,
                        pendingActionOnPermission,
                        showNoPrintersDialog,
                        pairedDevices,
                        selectedMac,
                        coroutineScope,
                        paperWidth,
                        selectedName,
                        isPrinting,
                        printStatusMessage,
                        ticketData,
                        showDevicePicker,
                    ),
                    enabled = !isPrintingValue(isPrinting),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF0284C7)),
                    modifier = Modifier.fillMaxWidth().height(48.dp),
                ) {
                    // The button content switches between the spinner and the idle label from the
                    // same isPrinting and printStatusMessage states the print flow updates.
                    PrintButtonContent(
                        isPrinting = isPrinting,
                        printStatusMessage = printStatusMessage,
                    )
                }
                // Reimprimir and Nueva Venta share this row equally, each with weight 1f and 8 dp
                // between them.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                Button(
                    onClick = reprintAction(context, ticketData),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF10B981)),
                    modifier = Modifier.weight(1f).height(46.dp),
                ) {
                    Text("🔁 Reimprimir", fontWeight = FontWeight.Bold)
                }
                // onNuevaVenta is passed through unchanged; this card resets none of the state it
                // holds before calling it.
                Button(
                    onClick = onNuevaVenta,
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = YhireTeal),
                    modifier = Modifier.weight(1f).height(46.dp),
                ) {
                    Text("🆕 Nueva Venta", fontWeight = FontWeight.Bold)
                }
            }
            }
        }
    }
}
