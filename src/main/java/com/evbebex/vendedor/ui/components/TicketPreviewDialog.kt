/*
 * Shows a near full-screen dialog that previews a sale ticket and prints it to a paired Bluetooth
 * thermal printer. The composable keeps the printer choice, paper width, progress flags and dialog
 * visibility in remembered MutableState holders. It passes these holders to the card content and
 * to the top-level helpers, which write them back so the UI recomposes. iniciarImpresion checks,
 * in order, permissions, the adapter, whether Bluetooth is on and the paired printers, then either
 * prints directly or opens the picker. doPrintToDevice and doTestPrint run the Bluetooth work on
 * the IO dispatcher and report the outcome with toasts, while three flag-driven dialogs overlay
 * the main one.
 */
package com.evbebex.vendedor.ui.components

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BluetoothDisabled
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.evbebex.vendedor.data.model.TicketPrintData
import com.evbebex.vendedor.ui.theme.RedDanger
import com.evbebex.vendedor.ui.theme.YhireTeal
import com.evbebex.vendedor.util.BluetoothPrintHelper
import com.evbebex.vendedor.util.PrinterPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Owns every piece of state for the preview and its printing flow; the nested dialogs below are
 * siblings of the main Dialog, so they render on top of it whenever their flag is true.
 */
@Composable
fun TicketPreviewDialog(
    ticketData: TicketPrintData,
    onDismiss: () -> Unit,
    onNuevaVenta: () -> Unit
) {
    val context = LocalContext.current
    // Coroutines launched by the print helpers run in this composition-bound scope, so they are
    // cancelled if the dialog leaves composition mid-print.
    val scope = rememberCoroutineScope()

    val isPrinting = remember { mutableStateOf(false) }
    val printStatusMessage = remember { mutableStateOf<String?>(null) }
    val showDevicePicker = remember { mutableStateOf(false) }
    val showNoPrintersDialog = remember { mutableStateOf(false) }
    val showPrinterConfigDialog = remember { mutableStateOf(false) }
    val pairedDevices = remember { mutableStateOf<List<BluetoothDevice>>(emptyList()) }
    // The three printer settings are read from PrinterPreferences only on first composition. After
    // that they change only when doPrintToDevice writes them or when PrinterConfigDialog is
    // dismissed.
    val selectedMac = remember { mutableStateOf(PrinterPreferences.getPrinterMac(context)) }
    val selectedName = remember { mutableStateOf(PrinterPreferences.getPrinterName(context)) }
    val paperWidth = remember { mutableStateOf(PrinterPreferences.getPaperWidth(context)) }
    // Holds the print attempt that was interrupted by a permission request, so it can be replayed
    // once the user grants the permissions.
    val pendingActionOnPermission = remember { mutableStateOf<(() -> Unit)?>(null) }

    // Receives one grant flag per requested permission, and iniciarImpresion launches it with
    // BluetoothPrintHelper.getRequiredPermissions().
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        val deniedPerms = result.filterValues { !it }
        // filterValues keeps only the refused entries. For example, the result {A=true, B=false}
        // leaves {B=false}, so the toast is shown and the pending action is not run.
        if (deniedPerms.isNotEmpty()) {
            Toast.makeText(context, "Se requieren permisos de Bluetooth para conectar la impresora térmica", Toast.LENGTH_LONG).show()
        } else {
            // Replays the stored iniciarImpresion call, with the same forcePicker value, from its
            // first check. The action is then cleared so that a later grant cannot run it a second
            // time.
            pendingActionOnPermission.value?.invoke()
            pendingActionOnPermission.value = null
        }
    }

    // With usePlatformDefaultWidth off, the card's fractional width and height are measured
    // against the whole window rather than the platform's narrower default dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Takes 95% of the window width and 94% of its height, leaving a visible margin around the
        // card.
        Card(
            modifier = Modifier
                .fillMaxWidth(0.95f)
                .fillMaxHeight(0.94f)
                .padding(vertical = 10.dp),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = Color(0xFFF1F5F9)),
            elevation = CardDefaults.cardElevation(defaultElevation = 14.dp)
        ) {
            // The card body is the full preview (ticket, printer panel, print and new-sale actions);
            // it shares this dialog's state, so the dialogs below follow its buttons.
            with(
                TicketPreviewCardContent(
                    onDismiss, ticketData, selectedMac, selectedName, showPrinterConfigDialog, context,
                    paperWidth, isPrinting, permissionLauncher, pendingActionOnPermission, showNoPrintersDialog,
                    pairedDevices, scope, printStatusMessage, showDevicePicker, onNuevaVenta
                )
            ) { Content() }
        }
    }

    // No Printers Registered Dialog
    if (showNoPrintersDialog.value) {
        // Shown when iniciarImpresion finds an empty paired-printer list; it offers the in-app
        // printer settings or the system Bluetooth screen.
        AlertDialog(
            onDismissRequest = { showNoPrintersDialog.value = false },
            icon = {
                Icon(
                    imageVector = Icons.Default.BluetoothDisabled,
                    contentDescription = "Bluetooth Disabled",
                    tint = RedDanger,
                    modifier = Modifier.size(40.dp)
                )
            },
            title = {
                Text(
                    text = "No hay impresoras autorizadas",
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp,
                    color = Color(0xFF1C1C1E),
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )
            },
            text = {
                Text(
                    text = "No se detectó ninguna impresora térmica Bluetooth emparejada con su teléfono. Por favor, ingrese en los ajustes del sistema de su celular y vincule o almacene el Bluetooth de su impresora.",
                    color = Color(0xFF4A4A4E),
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                    textAlign = TextAlign.Center
                )
            },
            confirmButton = {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Hands over from this dialog to PrinterConfigDialog by swapping the two flags
                    // in one click.
                    OutlinedButton(
                        onClick = {
                            showNoPrintersDialog.value = false
                            showPrinterConfigDialog.value = true
                        }
                    ) {
                        Text("Ajustes", fontSize = 13.sp)
                    }
                    Button(
                        onClick = {
                            showNoPrintersDialog.value = false
                            try {
                                // Intent.FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even
                                // when the context is not an Activity; any failure to launch the
                                // screen is swallowed and the dialog is simply closed.
                                val intent = Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                context.startActivity(intent)
                            } catch (e: Exception) {
                            }
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = YhireTeal)
                    ) {
                        Text("Ir a Bluetooth", fontSize = 13.sp)
                    }
                }
            },
            dismissButton = {
                TextButton(onClick = { showNoPrintersDialog.value = false }) {
                    Text("Cerrar", fontSize = 13.sp, color = Color(0xFF8E8E93))
                }
            }
        )
    }

    // Target Printer Picker Dialog
    if (showDevicePicker.value) {
        // Lists pairedDevices, which iniciarImpresion fills just before it sets showDevicePicker,
        // so the list reflects the most recent print attempt.
        AlertDialog(
            onDismissRequest = { showDevicePicker.value = false },
            title = {
                Text(
                    text = "Seleccione una impresora",
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp,
                    color = Color(0xFF1C1C1E)
                )
            },
            text = {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "Dispositivos Bluetooth emparejados:",
                        fontSize = 12.sp,
                        color = Color(0xFF64748B),
                        modifier = Modifier.padding(bottom = 8.dp)
                    )
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(max = 260.dp)
                    ) {
                        // The saved MAC is compared without regard to case, so a stored lowercase
                        // address still bolds the matching device that reports its address in
                        // uppercase.
                        items(pairedDevices.value) { device ->
                            val isSelected = device.address.equals(selectedMac.value, ignoreCase = true)
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // Tapping a row passes the row's device, together with the
                                        // shared state holders, to printToDeviceAction.
                                        printToDeviceAction(device, showDevicePicker, context, scope, paperWidth,
                                            selectedMac, selectedName, isPrinting, printStatusMessage, ticketData)
                                    }
                                    .padding(vertical = 8.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Devices without a readable name fall back to the same label that
                                // doPrintToDevice saves for them.
                                Text(
                                    text = device.name ?: "Impresora Bluetooth",
                                    fontSize = 13.sp,
                                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                                )
                                // A test print closes the picker but does not save the device or
                                // change the selection; only the progress flags and the toast are
                                // affected.
                                TextButton(
                                    onClick = {
                                        showDevicePicker.value = false
                                        doTestPrint(context, scope, paperWidth, isPrinting, printStatusMessage, device)
                                    }
                                ) {
                                    Text("Probar", fontSize = 12.sp)
                                }
                            }
                        }
                    }

                    Spacer(modifier = Modifier.height(10.dp))

                    // Open the system Bluetooth settings
                    OutlinedButton(
                        onClick = {
                            showDevicePicker.value = false
                            try {
                                // This is the same launch as the one in the no-printers dialog: it
                                // opens the system Bluetooth settings, and the picker closes
                                // whether or not the launch works.
                                val intent = Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                context.startActivity(intent)
                            } catch (e: Exception) {
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp)
                    ) {
                        Icon(Icons.Default.Settings, contentDescription = "Settings", modifier = Modifier.size(16.dp))
                        Spacer(modifier = Modifier.width(6.dp))
                        Text("Ajustes de Bluetooth", fontSize = 12.sp)
                    }
                }
            },
            confirmButton = {},
            dismissButton = {
                TextButton(onClick = { showDevicePicker.value = false }) {
                    Text("Cancelar", fontSize = 12.sp, color = Color(0xFF8E8E93))
                }
            }
        )
    }

    // Printer Configuration Details Dialog
    if (showPrinterConfigDialog.value) {
        // Its onDismiss re-reads all three preferences, because the configuration dialog may have
        // changed or cleared the saved printer and paper width.
        PrinterConfigDialog(
            onDismiss = {
                showPrinterConfigDialog.value = false
                // Update UI states if settings were adjusted/cleared
                selectedMac.value = PrinterPreferences.getPrinterMac(context)
                selectedName.value = PrinterPreferences.getPrinterName(context)
                paperWidth.value = PrinterPreferences.getPaperWidth(context)
            }
        )
    }
}

/**
 * Lays out one label/value line of the ticket preview. The value is right-aligned, kept to one
 * line and ellipsized, so a long value cannot push the label onto a second line.
 */
@Composable
internal fun TicketMetaRow(label: String, value: String, isBold: Boolean = false) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 1.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(text = label, fontSize = 11.sp, color = Color(0xFF64748B), fontFamily = FontFamily.Monospace)
        Text(
            text = value,
            fontSize = 11.sp,
            color = Color(0xFF0F172A),
            fontWeight = if (isBold) FontWeight.Bold else FontWeight.Normal,
            fontFamily = FontFamily.Monospace,
            textAlign = TextAlign.End,
            modifier = Modifier.padding(start = 8.dp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

// Print Trigger Helpers
// These run outside the dialog too (StartPrintAction, PrintToDeviceAction, PrinterConfigDialog), so
// every state holder they write is passed in.
internal fun doPrintToDevice(
    context: Context,
    coroutineScope: CoroutineScope,
    paperWidth: MutableState<Int>,
    selectedMac: MutableState<String>,
    selectedName: MutableState<String>,
    isPrinting: MutableState<Boolean>,
    printStatusMessage: MutableState<String?>,
    ticketData: TicketPrintData,
    device: BluetoothDevice
) {
    // The printer is saved before the print starts, so it stays the default for later attempts
    // even if this print fails.
    PrinterPreferences.savePrinter(
        context,
        device.address,
        device.name ?: "Impresora Bluetooth",
        paperWidth.value
    )
    selectedMac.value = device.address
    // Uses the same fallback name that was saved, so the in-memory selection matches the stored
    // preferences.
    selectedName.value = device.name ?: "Impresora Bluetooth"

    // While this is true, the print button is disabled, so a second print cannot start during
    // this one. "Vincular" (the printer configuration) stays enabled.
    isPrinting.value = true
    // This message uses a different fallback ("impresora") from the saved name; it is only shown
    // while the print is in progress.
    printStatusMessage.value = "Enviando ticket a ${device.name ?: "impresora"}..."

    coroutineScope.launch {
        // The Bluetooth work runs on the IO dispatcher. The lines after withContext run on the
        // scope's own dispatcher, where updating state and showing a Toast take place.
        val result = withContext(Dispatchers.IO) {
            // getOrThrow: a failed Result returned inside runCatching would count as a success.
            runCatching { paperWidth.printTicketResult(device, ticketData).getOrThrow() }
        }

        // Cleared before the result is examined, so the print button is enabled again after both
        // success and failure.
        isPrinting.value = false
        result.fold(
            onSuccess = {
                printStatusMessage.value = null
                Toast.makeText(context, "✅ ¡Ticket impreso con éxito!", Toast.LENGTH_SHORT).show()
            },
            onFailure = { error ->
                printStatusMessage.value = null
                val errorMsg = error.localizedMessage ?: "Revise si la impresora está encendida"
                Toast.makeText(context, "⚠️ Error al imprimir: $errorMsg", Toast.LENGTH_LONG).show()
            }
        )
    }
}

/**
 * Sends a test page to the given device using the current paper width. Unlike doPrintToDevice, it
 * neither saves nor selects the printer.
 */
internal fun doTestPrint(
    context: Context,
    coroutineScope: CoroutineScope,
    paperWidth: MutableState<Int>,
    isPrinting: MutableState<Boolean>,
    printStatusMessage: MutableState<String?>,
    device: BluetoothDevice
) {
    isPrinting.value = true
    printStatusMessage.value = "Probando conexión..."
    coroutineScope.launch {
        val result = withContext(Dispatchers.IO) {
            // getOrThrow is used here for the same reason as in doPrintToDevice, so a failed test
            // ends up in onFailure.
            runCatching { paperWidth.testPrintResult(device).getOrThrow() }
        }

        isPrinting.value = false
        result.fold(
            onSuccess = {
                printStatusMessage.value = null
                Toast.makeText(context, "✅ ¡Impresión de prueba enviada con éxito!", Toast.LENGTH_SHORT).show()
            },
            onFailure = { error ->
                printStatusMessage.value = null
                val errorMsg = error.localizedMessage ?: "Revise conexión"
                Toast.makeText(context, "⚠️ Error en prueba: $errorMsg", Toast.LENGTH_LONG).show()
            }
        )
    }
}

/**
 * Runs the checks in a fixed order (permissions, adapter, enabled, paired printers, target
 * choice), and each check that fails returns early without touching the printing state.
 * forcePicker skips automatic selection and always shows the picker.
 */
internal fun iniciarImpresion(
    context: Context,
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
    showDevicePicker: MutableState<Boolean>,
    forcePicker: Boolean = false
) {
    if (!BluetoothPrintHelper.hasBluetoothPermissions(context)) {
        // Stores a call to itself with the same arguments and then requests the permissions. The
        // launcher callback replays the call, so the whole check sequence runs again after the
        // grant.
        pendingActionOnPermission.value = {
            iniciarImpresion(context, permissionLauncher, pendingActionOnPermission, showNoPrintersDialog,
                pairedDevices, selectedMac, coroutineScope, paperWidth, selectedName, isPrinting,
                printStatusMessage, ticketData, showDevicePicker, forcePicker)
        }
        permissionLauncher.launch(BluetoothPrintHelper.getRequiredPermissions())
        return
    }

    // A null adapter means the phone has no Bluetooth hardware, and printing cannot continue.
    val adapter = BluetoothPrintHelper.getBluetoothAdapter(context)
    if (adapter == null) {
        Toast.makeText(context, "Este dispositivo no cuenta con Bluetooth", Toast.LENGTH_SHORT).show()
        return
    }

    // When Bluetooth is off, the function asks the system to enable it and returns. Enabling
    // Bluetooth does not resume the print, so the user has to start it again.
    if (!adapter.isEnabled) {
        Toast.makeText(
            context,
            "Por favor active el Bluetooth en su teléfono para imprimir",
            Toast.LENGTH_LONG
        ).show()
        try {
            val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
            // Ignore failure in launching
        }
        return
    }

    val devices = BluetoothPrintHelper.getPairedPrinters(context)
    if (devices.isEmpty()) {
        showNoPrintersDialog.value = true
        return
    }

    // Stored before any branch runs, so the picker always shows the devices found by this attempt.
    pairedDevices.value = devices

    // Picker forced or no saved printer
    if (forcePicker || selectedMac.value.isBlank()) {
        // Decision table: with no saved printer and one paired device, the ticket prints at once.
        // With forcePicker set and one device, the picker still opens. With no saved printer and
        // three devices, the picker opens.
        if (!forcePicker && devices.size == 1) {
            // Precisely only 1 printer is registered; automatically print without asking
            doPrintToDevice(context, coroutineScope, paperWidth, selectedMac, selectedName, isPrinting, printStatusMessage, ticketData, devices.first())
        } else {
            // Several printers or picker forced -> allow user to select one
            showDevicePicker.value = true
        }
    } else {
        // Try matching the saved printer
        val targetMac = selectedMac.value
        // Matches the saved address without regard to case, the same way the picker rows mark
        // their selection.
        val targetDevice = devices.find { it.address.equals(targetMac, ignoreCase = true) }
        if (targetDevice != null) {
            doPrintToDevice(context, coroutineScope, paperWidth, selectedMac, selectedName, isPrinting, printStatusMessage, ticketData, targetDevice)
        } else {
            // Target saved printer no longer paired -> list devices or print automatically
            if (devices.size == 1) {
                // When the saved printer is no longer paired and only one printer remains, that
                // printer is used, and doPrintToDevice replaces the saved preference with it.
                doPrintToDevice(context, coroutineScope, paperWidth, selectedMac, selectedName, isPrinting, printStatusMessage, ticketData, devices.first())
            } else {
                showDevicePicker.value = true
            }
        }
    }
}
