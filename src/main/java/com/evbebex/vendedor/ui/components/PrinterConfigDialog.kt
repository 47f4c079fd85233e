package com.evbebex.vendedor.ui.components

import android.bluetooth.BluetoothDevice
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.util.BluetoothPrintHelper
import com.evbebex.vendedor.util.PrinterPreferences

/**
 * Printer setup, from the drawer or the ticket preview. Every choice (device, paper width) is saved
 * to PrinterPreferences when it is made, so closing only hides the dialog; callers read the
 * preferences again in onDismiss.
 */
@Composable
fun PrinterConfigDialog(onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val selectedMac = remember { mutableStateOf(PrinterPreferences.getPrinterMac(context)) }
    val selectedName = remember { mutableStateOf(PrinterPreferences.getPrinterName(context)) }
    val paperWidth = remember { mutableStateOf(PrinterPreferences.getPaperWidth(context)) }
    val isPrinting = remember { mutableStateOf(false) }
    val printStatusMessage = remember { mutableStateOf<String?>(null) }
    val showDevicePicker = remember { mutableStateOf(false) }
    val pairedDevices = remember { mutableStateOf<List<BluetoothDevice>>(emptyList()) }

    // Without the Bluetooth permissions the paired list comes back empty, so it is read again once
    // they are answered.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { pairedDevices.value = BluetoothPrintHelper.getPairedPrinters(context) }

    // The list is read each time the picker opens, so a printer paired in the system settings
    // meanwhile shows up.
    LaunchedEffect(showDevicePicker.value) {
        if (showDevicePicker.value) {
            if (!BluetoothPrintHelper.hasBluetoothPermissions(context)) {
                permissionLauncher.launch(BluetoothPrintHelper.getRequiredPermissions())
            }
            pairedDevices.value = BluetoothPrintHelper.getPairedPrinters(context)
        }
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text("Configuración de Impresión", fontWeight = FontWeight.Bold, fontSize = 16.sp, color = Color(0xFF0F172A))
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Its "Vincular / Probar" button opens the paired-device picker below.
                Surface(
                    shape = RoundedCornerShape(12.dp),
                    color = Color.White,
                    border = BorderStroke(1.dp, Color(0xFFCBD5E1)),
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    PrinterSettingsContent(selectedMac, selectedName, showDevicePicker, context, paperWidth)
                }
                Text("Ancho de papel", fontSize = 12.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFF475569))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
                    Surface(
                        onClick = PaperWidth58SaveAction(context, paperWidth, selectedMac, selectedName),
                        shape = RoundedCornerShape(10.dp),
                        color = if (paperWidth.value == 58) Color(0xFF0284C7) else Color(0xFFF1F5F9),
                        modifier = Modifier.weight(1f),
                    ) { PaperWidth58Label(paperWidth)() }
                    Surface(
                        onClick = PaperWidth80SaveAction(context, paperWidth, selectedMac, selectedName),
                        shape = RoundedCornerShape(10.dp),
                        color = if (paperWidth.value == 80) Color(0xFF6D28D9) else Color(0xFFF1F5F9),
                        modifier = Modifier.weight(1f),
                    ) { PaperWidth80Label(paperWidth)() }
                }
                printStatusMessage.value?.let { Text(it, fontSize = 12.sp, color = Color(0xFF64748B)) }
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss) { Text("Cerrar") }
        },
    )

    if (showDevicePicker.value) {
        // Tapping a row makes it the saved printer; "Probar" prints a test page without saving it.
        AlertDialog(
            onDismissRequest = { showDevicePicker.value = false },
            title = { Text("Impresoras emparejadas", fontWeight = FontWeight.Bold, fontSize = 16.sp) },
            text = {
                Column(modifier = Modifier.fillMaxWidth()) {
                    if (pairedDevices.value.isEmpty()) {
                        Text(
                            "No hay impresoras Bluetooth emparejadas. Vincule su impresora en los ajustes de Bluetooth.",
                            fontSize = 13.sp,
                            color = Color(0xFF4A4A4E),
                        )
                    }
                    pairedDevices.value.forEach { device ->
                        val isSelected = device.address.equals(selectedMac.value, ignoreCase = true)
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable(onClick = BluetoothDeviceSelectAction(device, context, selectedMac, selectedName, paperWidth))
                                .padding(vertical = 6.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Column(modifier = Modifier.weight(1f)) {
                                Text(
                                    (if (isSelected) "✓ " else "") + (device.name ?: "Impresora Bluetooth"),
                                    fontSize = 13.sp,
                                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                                )
                                Text(device.address, fontSize = 10.sp, color = Color(0xFF64748B), fontFamily = FontFamily.Monospace)
                            }
                            TextButton(
                                onClick = { doTestPrint(context, scope, paperWidth, isPrinting, printStatusMessage, device) },
                                enabled = !isPrinting.value,
                            ) { Text("Probar", fontSize = 12.sp) }
                        }
                    }
                    Spacer(Modifier.size(8.dp))
                    OutlinedButton(
                        onClick = OpenBluetoothSettings(context, showDevicePicker),
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp),
                    ) {
                        Icon(Icons.Default.Settings, contentDescription = null, modifier = Modifier.size(16.dp))
                        Spacer(Modifier.width(6.dp))
                        Text("Ajustes de Bluetooth", fontSize = 12.sp)
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = { showDevicePicker.value = false }) { Text("Listo") }
            },
        )
    }
}
