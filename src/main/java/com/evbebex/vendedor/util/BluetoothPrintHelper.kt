/*
 * Turns a sale's TicketPrintData into two outputs: ESC/POS byte commands streamed over a Bluetooth
 * RFCOMM socket to a 58 mm or 80 mm thermal printer, and a marked-up text message shared through
 * WhatsApp or the system share sheet. The caller checks or requests permissions, picks a device
 * from getPairedPrinters, then calls printTicket, or testPrint, which builds a sample ticket and
 * goes through printTicket. Both the printed ticket and buildWhatsAppMessage format units with
 * cleanUnit and the total in words with numeroALetras. Every printed line passes through
 * printLine, writeText and sanitizeText before reaching the socket. The object keeps no mutable
 * state, and each print opens and closes its own socket.
 */
package com.evbebex.vendedor.util

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.content.ContextCompat
import com.evbebex.vendedor.data.model.TicketItem
import com.evbebex.vendedor.data.model.TicketPrintData
import java.io.OutputStream
import java.lang.reflect.Method
import java.net.URLEncoder
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Utilidades para impresión Bluetooth ESC/POS de boletas de venta.
 * Soporta impresoras térmicas de 58mm y 80mm.
 */
object BluetoothPrintHelper {

    // UUID estándar para perfil SPP (Serial Port Profile)
    private val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

    // =====================================================================
    // NORMALIZA LA UNIDAD: QUITA PARENTESIS/CORCHETES Y PASA A MAYUSCULAS
    // =====================================================================
    fun cleanUnit(raw: String): String {
        // Strips one layer of each bracket kind, in this order: "(kg)" gives "KG", but "[(x)]"
        // only loses the square brackets and gives "(X)", because its "(" and ")" are not at the
        // ends until after those two checks have already run.
        var cleaned = raw.trim()
            .removePrefix("(")
            .removeSuffix(")")
            .removePrefix("[")
            .removeSuffix("]")
            .trim()
        cleaned = cleaned.uppercase()
        // A blank unit, such as "" or "()", falls back to "UND" so the quantity column never shows
        // a bare number.
        if (cleaned.isBlank()) cleaned = "UND"
        return cleaned
    }

    /**
     * Greedy word wrap that splits on single spaces, so runs of spaces produce empty words, which
     * are skipped. For "AGUA MINERAL SIN GAS 625ML" at width 10 the result is ["AGUA", "MINERAL",
     * "SIN GAS", "625ML"]. A text no longer than width is returned unchanged as one line, even
     * when it is empty.
     */
    fun wrapText(text: String, width: Int): List<String> {
        if (text.length <= width) return listOf(text)
        val words = text.split(" ")
        val lines = mutableListOf<String>()
        var currentLine = StringBuilder()
        for (word in words) {
            if (word.isEmpty()) continue
            if (currentLine.isEmpty()) {
                // A word longer than the whole width is cut into width-sized pieces:
                // "ABCDEFGHIJKL" at width 5 adds "ABCDE" and "FGHIJ", and "KL" stays open so the
                // next word can join it.
                if (word.length > width) {
                    var tempWord = word
                    while (tempWord.length > width) {
                        lines.add(tempWord.substring(0, width))
                        tempWord = tempWord.substring(width)
                    }
                    currentLine.append(tempWord)
                } else {
                    currentLine.append(word)
                }
            } else {
                // The extra 1 counts the separating space, so a line is filled to exactly width
                // and never past it.
                if (currentLine.length + 1 + word.length <= width) {
                    currentLine.append(" ").append(word)
                } else {
                    // The full line is committed before the new word is placed, which keeps the
                    // order of words intact when a long word is then chunked.
                    lines.add(currentLine.toString())
                    currentLine = StringBuilder()
                    if (word.length > width) {
                        var tempWord = word
                        while (tempWord.length > width) {
                            lines.add(tempWord.substring(0, width))
                            tempWord = tempWord.substring(width)
                        }
                        currentLine.append(tempWord)
                    } else {
                        currentLine.append(word)
                    }
                }
            }
        }
        // Flushes the last open line, which would otherwise be lost because lines are only added
        // when the next word does not fit.
        if (currentLine.isNotEmpty()) {
            lines.add(currentLine.toString())
        }
        return lines
    }

    /**
     * Spells an amount as the uppercase Spanish phrase printed under the total. For 1250.50 the
     * integer part splits into miles 1 ("MIL") and 250 ("DOSCIENTOS CINCUENTA"), giving "SON: MIL
     * DOSCIENTOS CINCUENTA Y 50/100 SOLES.".
     */
    fun numeroALetras(monto: Double): String {
        val unidades = arrayOf("", "UN", "DOS", "TRES", "CUATRO", "CINCO", "SEIS", "SIETE", "OCHO", "NUEVE")
        val especiales = arrayOf("DIEZ", "ONCE", "DOCE", "TRECE", "CATORCE", "QUINCE", "DIECISEIS", "DIECISIETE", "DIECIOCHO", "DIECINUEVE")
        val decenas = arrayOf("VEINTE", "VEINTIUN", "VEINTIDOS", "VEINTITRES", "VEINTICUATRO", "VEINTICINCO", "VEINTISEIS", "VEINTISIETE", "VEINTIOCHO", "VEINTINUEVE")
        val decenasBase = arrayOf("", "", "", "TREINTA", "CUARENTA", "CINCUENTA", "SESENTA", "SETENTA", "OCHENTA", "NOVENTA")
        val centenas = arrayOf("", "CIENTO", "DOSCIENTOS", "TRESCIENTOS", "CUATROCIENTOS", "QUINIENTOS", "SEISCIENTOS", "SETECIENTOS", "OCHOCIENTOS", "NOVECIENTOS")

        // Spells one group of 0–999. It returns "" for 0, so empty groups add nothing, and "CIEN"
        // only for exactly 100, while 101 becomes "CIENTO UN".
        fun seccionALetras(n: Int): String {
            if (n == 0) return ""
            if (n == 100) return "CIEN"
            val c = n / 100
            val d = n % 100
            val sb = StringBuilder()
            if (c > 0) sb.append(centenas[c]).append(" ")
            // Round hundreds stop here: 300 gives "TRESCIENTOS" without a trailing word.
            if (d == 0) return sb.toString().trim()
            when {
                d < 10 -> sb.append(unidades[d])
                d < 20 -> sb.append(especiales[d - 10])
                // Twenties are single words, so 21 uses decenas[1], "VEINTIUN", instead of the
                // "TREINTA Y UNO" pattern of the branch below.
                d < 30 -> sb.append(decenas[d - 20])
                else -> {
                    val dec = d / 10
                    val uni = d % 10
                    // From 30 up, tens and units are joined with " Y ": 45 gives "CUARENTA Y
                    // CINCO", and 40 gives just "CUARENTA".
                    if (uni == 0) sb.append(decenasBase[dec])
                    else sb.append(decenasBase[dec]).append(" Y ").append(unidades[uni])
                }
            }
            return sb.toString().trim()
        }

        // toLong truncates the fraction, and the cents are rounded from what remains. For 2.999
        // that is round(99.9) = 100, which the next check carries into the integer part, giving
        // "TRES Y 00/100".
        var parteEntera = monto.toLong()
        var centavos = Math.round((monto - parteEntera) * 100).toInt()
        if (centavos >= 100) {
            centavos = 0
            parteEntera += 1
        }

        // An amount below one unit still gets a word: 0.50 gives "SON: CERO Y 50/100 SOLES.".
        val parteEnteraLetras = if (parteEntera == 0L) {
            "CERO"
        } else {
            val partes = mutableListOf<String>()
            // Splits the integer into millions, thousands and a remainder below 1000, and spells
            // each group with seccionALetras.
            val millones = (parteEntera / 1000000).toInt()
            val resto = (parteEntera % 1000000).toInt()
            val miles = resto / 1000
            val unidadesResto = resto % 1000
            if (millones > 0) {
                // A single million or thousand drops the "UN": 1000 gives "MIL", while 21000 gives
                // "VEINTIUN MIL".
                if (millones == 1) partes.add("UN MILLON")
                else partes.add("${seccionALetras(millones)} MILLONES")
            }
            if (miles > 0) {
                if (miles == 1) partes.add("MIL")
                else partes.add("${seccionALetras(miles)} MIL")
            }
            if (unidadesResto > 0) {
                partes.add(seccionALetras(unidadesResto))
            }
            partes.joinToString(" ").trim()
        }
        // Cents are always two digits, so 5 cents prints as "05/100".
        val centavosPadded = String.format(Locale.US, "%02d", centavos)
        return "SON: $parteEnteraLetras Y $centavosPadded/100 SOLES."
    }

    /**
     * Verifica si tiene los permisos Bluetooth necesarios para la versión actual de Android.
     */
    fun hasBluetoothPermissions(context: Context): Boolean {
        // On API 31 and later only BLUETOOTH_CONNECT is checked. Older versions need both
        // BLUETOOTH and BLUETOOTH_ADMIN. getPairedPrinters relies on this check before reading
        // device names.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Obtiene los permisos que deben solicitarse en tiempo de ejecución.
     */
    fun getRequiredPermissions(): Array<String> {
        // This requests a wider set than hasBluetoothPermissions checks: BLUETOOTH_SCAN on API 31
        // and later, and ACCESS_FINE_LOCATION before that.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN
            )
        } else {
            arrayOf(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        }
    }

    /**
     * Obtiene el adaptador Bluetooth del dispositivo.
     */
    fun getBluetoothAdapter(context: Context): BluetoothAdapter? {
        // Prefers the system BluetoothManager and falls back to the static default adapter. The
        // result is null on devices without Bluetooth.
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        return bluetoothManager?.adapter ?: BluetoothAdapter.getDefaultAdapter()
    }

    /**
     * Obtiene la lista de dispositivos Bluetooth emparejados, con los que parecen impresoras primero.
     */
    @SuppressLint("MissingPermission")
    fun getPairedPrinters(context: Context): List<BluetoothDevice> {
        // Returns an empty list when permission is missing, when there is no adapter, when
        // bondedDevices is null, or when reading the devices throws.
        if (!hasBluetoothPermissions(context)) return emptyList()
        val adapter = getBluetoothAdapter(context) ?: return emptyList()
        return try {
            // The sort is descending on a Boolean, so devices whose name matches a printer-like
            // keyword come first. Each group is then sorted alphabetically, with a null name
            // treated as "".
            adapter.bondedDevices?.sortedWith(compareByDescending<BluetoothDevice> {
                // Heuristica por nombre para detectar impresoras
                val n = (it.name ?: "").uppercase(Locale.ROOT)
                // Plain substring matching on the uppercased name, so "MPT-II" and "Printer58"
                // rank ahead of a paired headset, as does any name merely containing "BT" or "80".
                n.contains("POS") || n.contains("PRINT") || n.contains("MPT") || n.contains("RPP") ||
                    n.contains("MINI") || n.contains("BT") || n.contains("THERMAL") || n.contains("58") ||
                    n.contains("80") || n.contains("BIENEX")
            }.thenBy { it.name ?: "" }) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Conecta con la impresora seleccionada y envía el texto de la boleta en comandos ESC/POS.
     */
    @SuppressLint("MissingPermission")
    fun printTicket(device: BluetoothDevice, data: TicketPrintData, paperWidth: Int = 80): Result<Unit> {
        // Both are held outside the try so the finally block can close whatever was opened,
        // whichever step failed.
        var socket: BluetoothSocket? = null
        var outputStream: OutputStream? = null
        // Every failure, whether in connecting, reflection or writing, ends as Result.failure
        // instead of being thrown. The call blocks the calling thread for the connection, all
        // writes and the final 400 ms pause.
        return try {
            // Cancelar discovery antes de conectar
            BluetoothAdapter.getDefaultAdapter()?.let {
                try {
                    // Discovery is cancelled because a running Bluetooth scan slows down or
                    // disturbs RFCOMM connections. A failure here is ignored.
                    it.cancelDiscovery()
                } catch (_: Exception) {}
            }

            try {
                // First attempt: an RFCOMM socket found through the SPP service record.
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID)
                socket.connect()
            } catch (e: Exception) {
                try {
                    // The failed socket is closed before a second one is created for the same
                    // device.
                    socket?.close()
                } catch (_: Exception) {}
                // Fallback: uses reflection to call BluetoothDevice's createRfcommSocket(int) and
                // open channel 1 directly, without a service-record lookup. If this also fails,
                // the exception reaches the outer catch and becomes Result.failure.
                val m: Method = device.javaClass.getMethod("createRfcommSocket", Int::class.javaPrimitiveType)
                socket = m.invoke(device, 1) as BluetoothSocket
                socket.connect()
            }

            // The early return still runs the finally block, so the socket is closed.
            outputStream = socket?.outputStream ?: return Result.failure(IllegalStateException("No se pudo conectar a la impresora"))

            // Any paperWidth other than 80 gets the 32-column layout used for 58 mm paper.
            val charsPerLine = if (paperWidth == 80) 48 else 32
            val line = "-".repeat(charsPerLine)

            // Comandos ESC/POS estandar
            val initPrinter = byteArrayOf(0x1b, 0x40) // Inicializar
            val alignCenter = byteArrayOf(0x1b, 0x61, 0x01) // Centrar
            val alignLeft = byteArrayOf(0x1b, 0x61, 0x00) // Izquierda
            val boldOn = byteArrayOf(0x1b, 0x45, 0x01) // Negrita al ON
            val boldOff = byteArrayOf(0x1b, 0x45, 0x00) // Negrita al OFF
            val textSizeDoubleOn = byteArrayOf(0x1d, 0x21, 0x11) // Texto doble alto y ancho
            val textSizeNormal = byteArrayOf(0x1d, 0x21, 0x00) // Texto normal

            // Resetting the printer first clears any alignment, bold or size mode left over from a
            // previous job, because these modes persist until changed.
            writeBytes(outputStream, initPrinter)

            // Encabezado
            writeBytes(outputStream, alignCenter)
            // Size and bold are switched on before the title and reset right after it, and
            // centring stays on for the rest of the header until alignLeft.
            writeBytes(outputStream, textSizeDoubleOn)
            writeBytes(outputStream, boldOn)
            printLine(outputStream, "COMERCIAL ALBORADA")
            writeBytes(outputStream, textSizeNormal)
            writeBytes(outputStream, boldOff)
            printLine(outputStream, "MINIMARKET Y PUNTO DE VENTA")
            printLine(outputStream, "RUC: 20123456789")
            printLine(outputStream, "Villa Ejemplo - Region Ejemplo - Perú")
            printLine(outputStream, line)

            writeBytes(outputStream, alignLeft)
            writeBytes(outputStream, boldOn)
            printLine(outputStream, "TICKET / NOTA: ${data.codigo}")
            writeBytes(outputStream, boldOff)
            printLine(outputStream, "FECHA   : ${data.fechaHora}")
            printLine(outputStream, "CAJERO  : ${data.vendedor}")
            printLine(outputStream, "CLIENTE : ${data.clienteNombre}")
            // A blank document is shown as the fixed placeholder "00000001", the same value the
            // WhatsApp message uses.
            val docStr = if (data.clienteDocumento.isNotBlank()) data.clienteDocumento else "00000001"
            printLine(outputStream, "DOC/RUC : $docStr")
            // The payment method is appended only for cash sales. medioPago is matched
            // case-sensitively, and any other value, null included, is shown as EFECTIVO. Other
            // conditions print condicionPago uppercased.
            val condicionTexto = if (data.condicionPago.equals("contado", ignoreCase = true)) {
                val medioText = when (data.medioPago) {
                    "transferencia" -> "TRANSFERENCIA"
                    "mixto" -> "MIXTO"
                    "yape_plin" -> "YAPE/PLIN"
                    else -> "EFECTIVO"
                }
                "CONTADO ($medioText)"
            } else {
                data.condicionPago.uppercase()
            }
            printLine(outputStream, "CONDICION: $condicionTexto")
            if (!data.referenciaPago.isNullOrBlank()) {
                printLine(outputStream, "REF/OPER : ${data.referenciaPago}")
            }

            // Items table header
            printLine(outputStream, line)
            writeBytes(outputStream, boldOn)
            // The three column widths add up to charsPerLine: 18+15+15 = 48 on 80 mm and 12+10+10
            // = 32 otherwise.
            val wQty = if (paperWidth == 80) 18 else 12
            val wPrec = if (paperWidth == 80) 15 else 10
            val wTotal = if (paperWidth == 80) 15 else 10
            // The quantity column is left-aligned and both prices are right-aligned, using the
            // same format string as each item row so the headers line up with the values.
            val headerRow = String.format(Locale.US, "%-${wQty}s%${wPrec}s%${wTotal}s", "CANT.", "P. UNIT.", "P. TOT.")
            printLine(outputStream, headerRow)
            writeBytes(outputStream, boldOff)
            printLine(outputStream, line)

            // Articulos
            data.items.forEach { item ->
                val rawName = item.nombre.trim()

                // The product name gets its own wrapped lines above its numeric row, so long names
                // never push the columns out of place.
                val wrappedLines = wrapText(rawName, charsPerLine)
                wrappedLines.forEach { wLine ->
                    printLine(outputStream, wLine)
                }

                // Whole quantities print without decimals (3.0 gives "3"), and fractional ones
                // with one decimal (2.5 gives "2.5").
                val qtyStr = if (item.cantidad % 1.0 == 0.0) {
                    item.cantidad.toInt().toString()
                } else {
                    String.format(Locale.US, "%.1f", item.cantidad)
                }
                val cleanedUnit = cleanUnit(item.presentacion)
                val cantidadColumnText = "$qtyStr $cleanedUnit"
                val precioUnitarioText = "S/ ${String.format(Locale.US, "%.2f", item.precioUnitario)}"
                val precioTotalText = "S/ ${String.format(Locale.US, "%.2f", item.subtotal)}"

                // Java's %-Ns and %Ns pad but never truncate, so a value longer than its column
                // pushes the row past charsPerLine and the printer wraps it.
                val rowText = String.format(
                    Locale.US,
                    "%-${wQty}s%${wPrec}s%${wTotal}s",
                    cantidadColumnText,
                    precioUnitarioText,
                    precioTotalText
                )
                printLine(outputStream, rowText)
            }

            // Footer subtotal / igv / total
            printLine(outputStream, line)
            val subtotalText = "S/ ${String.format(Locale.US, "%.2f", data.subtotal)}"
            val igvText = "S/ ${String.format(Locale.US, "%.2f", data.igv)}"
            val totalText = "S/ ${String.format(Locale.US, "%.2f", data.total)}"

            // Label plus value width again equals the line: 28+20 = 48 and 18+14 = 32.
            val wLabel = if (paperWidth == 80) 28 else 18
            val wVal = if (paperWidth == 80) 20 else 14

            printLine(outputStream, String.format(Locale.US, "%-${wLabel}s%${wVal}s", "Op. Gravada", subtotalText))
            printLine(outputStream, String.format(Locale.US, "%-${wLabel}s%${wVal}s", "IGV (18%)", igvText))
            writeBytes(outputStream, boldOn)
            // On 80 mm paper the total is printed at double width, so its 12+12 = 24 characters
            // fill the 48-column line. On narrower paper it stays at normal size.
            if (paperWidth == 80) {
                writeBytes(outputStream, textSizeDoubleOn)
                printLine(outputStream, String.format(Locale.US, "%-12s%12s", "TOTAL", totalText))
                writeBytes(outputStream, textSizeNormal)
            } else {
                printLine(outputStream, String.format(Locale.US, "%-${wLabel}s%${wVal}s", "TOTAL", totalText))
            }
            writeBytes(outputStream, boldOff)

            // Desglose de Cantidad de Productos y Monto en Letras
            val cantidadTotalProductos = data.items.sumOf { it.cantidad }
            // Sums the quantities of every item, so 2 units plus 1.5 kg gives "3.50". Fractions
            // use two decimals here, unlike the one decimal per item.
            val cantidadProductosText = if (cantidadTotalProductos % 1.0 == 0.0) {
                cantidadTotalProductos.toInt().toString()
            } else {
                String.format(Locale.US, "%.2f", cantidadTotalProductos)
            }
            printLine(outputStream, "Cant. Productos: $cantidadProductosText")
            printLine(outputStream, line)
            writeBytes(outputStream, boldOn)
            // The amount in words usually exceeds one line, so it goes through the same wrapping
            // as product names.
            val numeroLetras = numeroALetras(data.total)
            wrapText(numeroLetras, charsPerLine).forEach { lLine ->
                printLine(outputStream, lLine)
            }
            writeBytes(outputStream, boldOff)
            printLine(outputStream, line)

            // Despedida
            writeBytes(outputStream, alignCenter)
            // Centring stays on from here until the next job's initPrinter resets it.
            printLine(outputStream, "GRACIAS POR SU COMPRA")
            printLine(outputStream, "Comprobante de Venta Interna")
            printLine(outputStream, "Com. Alborada - Calidad Garantizada")

            // Espaciado final antes del corte
            printLine(outputStream, "")
            printLine(outputStream, "")
            printLine(outputStream, "")
            printLine(outputStream, "")
            printLine(outputStream, "")
            printLine(outputStream, "")

            // Comando de corte parcial (GS V 1); se ignora si falla
            try {
                val cutPartial = byteArrayOf(0x1d, 0x56, 0x01)
                writeBytes(outputStream, cutPartial)
            } catch (_: Exception) {
            }

            // flush pushes any buffered bytes into the socket before the pause and close.
            outputStream.flush()
            // Pausa antes de cerrar el socket
            Thread.sleep(400)
            // Success means every write and the flush completed without throwing. Nothing is read
            // back from the printer.
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        } finally {
            // Stream and socket are closed separately, each with its own catch, so a failure
            // closing the stream still lets the socket close.
            try {
                outputStream?.close()
            } catch (_: Exception) {}
            try {
                socket?.close()
            } catch (_: Exception) {}
        }
    }

    /**
     * Envía una impresión de prueba simple a la impresora.
     */
    fun testPrint(device: BluetoothDevice, paperWidth: Int = 80): Result<Unit> {
        // The timestamp uses the device's default locale, unlike the amounts, which are always
        // formatted with Locale.US.
        val nowStr = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
            .format(Date())
        val itemList = listOf(
            TicketItem(
                nombre = "IMPRESORA BLUETOOTH CONECTADA",
                presentacion = "UND",
                cantidad = 1.0,
                precioUnitario = 10.0,
                subtotal = 10.0
            )
        )
        // Totals are consistent with the item: 8.47 + 1.53 = 10.00. Fields not passed here keep
        // TicketPrintData's defaults, so the payment line falls to the EFECTIVO case.
        val sampleTicket = TicketPrintData(
            codigo = "TEST-PRINTER",
            fechaHora = nowStr,
            clienteNombre = "PRUEBA DE CONEXION",
            clienteDocumento = "00000000",
            vendedor = "Tienda Alborada",
            condicionPago = "contado",
            items = itemList,
            subtotal = 8.47,
            igv = 1.53,
            total = 10.0
        )
        // The test reuses the real print path, so it checks connection, encoding and layout
        // together.
        return printTicket(device, sampleTicket, paperWidth)
    }

    /**
     * Construye el mensaje de la boleta/ticket con formato bonito para compartir por WhatsApp o la app que el usuario elija.
     */
    fun buildWhatsAppMessage(data: TicketPrintData): String {
        // The asterisks and underscores are WhatsApp's bold and italic markup, and the emoji are
        // sent as is because this text is never printed.
        val sb = StringBuilder()
        sb.append("🧾 *COMERCIAL ALBORADA - NOTA DE VENTA*\n")
        sb.append("━━━━━━━━━━━━━━━━━━━━\n")
        sb.append("📌 *N° Ticket:* ${data.codigo}\n")
        sb.append("📅 *Fecha:* ${data.fechaHora}\n")
        sb.append("👤 *Cliente:* ${data.clienteNombre}\n")
        val docStr = if (data.clienteDocumento.isNotBlank()) data.clienteDocumento else "00000001"
        sb.append("📄 *DNI/RUC:* $docStr\n")
        // Follows the same rules as the printed condition line: the method is shown only for a
        // case-insensitive "contado", and unknown methods appear as EFECTIVO.
        val metodoPagoText = if (data.condicionPago.equals("contado", ignoreCase = true)) {
            when (data.medioPago) {
                "transferencia" -> "CONTADO (TRANSFERENCIA)"
                "mixto" -> "CONTADO (MIXTO)"
                "yape_plin" -> "CONTADO (YAPE/PLIN)"
                else -> "CONTADO (EFECTIVO)"
            }
        } else {
            data.condicionPago.uppercase()
        }
        sb.append("💳 *Pago:* $metodoPagoText\n")
        if (!data.referenciaPago.isNullOrBlank()) {
            sb.append("🔢 *Ref/Operación:* ${data.referenciaPago}\n")
        }
        sb.append("━━━━━━━━━━━━━━━━━━━━\n")
        sb.append("📦 *DETALLE DE COMPRA:*\n")
        data.items.forEach { item ->
            val qtyStr = if (item.cantidad % 1.0 == 0.0) {
                item.cantidad.toInt().toString()
            } else {
                String.format(Locale.US, "%.1f", item.cantidad)
            }
            val cleanedUnit = cleanUnit(item.presentacion)
            // Uses the same quantity and cleanUnit rules as the ticket, but the name is not
            // wrapped or sanitised.
            sb.append("• *$qtyStr $cleanedUnit* ${item.nombre}\n")
            val prUStr = String.format(Locale.US, "%.2f", item.precioUnitario)
            val stStr = String.format(Locale.US, "%.2f", item.subtotal)
            sb.append("  P.Unit: S/ $prUStr  ➔  *S/ $stStr*\n")
        }
        val cantidadTotalProductos = data.items.sumOf { it.cantidad }
        val cantidadProductosText = if (cantidadTotalProductos % 1.0 == 0.0) {
            cantidadTotalProductos.toInt().toString()
        } else {
            String.format(Locale.US, "%.2f", cantidadTotalProductos)
        }
        sb.append("━━━━━━━━━━━━━━━━━━━━\n")
        sb.append("📊 *Cant. Productos:* $cantidadProductosText\n")
        val subStr = String.format(Locale.US, "%.2f", data.subtotal)
        sb.append("💵 *Op. Gravada:* S/ $subStr\n")
        val igvStr = String.format(Locale.US, "%.2f", data.igv)
        sb.append("🏷️ *IGV (18%):* S/ $igvStr\n")
        val totStr = String.format(Locale.US, "%.2f", data.total)
        sb.append("💰 *TOTAL A PAGAR: S/ $totStr*\n")

        // Mixed payments show the split between efectivo and digital. A cash payment shows amount
        // received and change only when vuelto is positive. Both checks compare medioPago
        // case-sensitively.
        if (data.medioPago == "mixto") {
            val efStr = String.format(Locale.US, "%.2f", data.montoEfectivo)
            sb.append("💵 *Efectivo:* S/ $efStr\n")
            val digStr = String.format(Locale.US, "%.2f", data.montoDigital)
            sb.append("📱 *Digital:* S/ $digStr\n")
        } else if (data.medioPago == "efectivo" && data.vuelto > 0.0) {
            val recStr = String.format(Locale.US, "%.2f", data.montoRecibido)
            sb.append("💵 *Monto Recibido:* S/ $recStr\n")
            val vueltoStr = String.format(Locale.US, "%.2f", data.vuelto)
            sb.append("🪙 *Vuelto:* S/ $vueltoStr\n")
        }
        val letras = numeroALetras(data.total)
        sb.append("📝 *$letras*\n")
        sb.append("━━━━━━━━━━━━━━━━━━━━\n")
        sb.append("✨ _¡Muchas gracias por su preferencia!_\n")
        sb.append("📍 *Bodega Alborada • Villa Ejemplo*")
        return sb.toString()
    }

    /**
     * Abre WhatsApp directamente para compartir la boleta. Si se proporciona un número válido de teléfono,
     * se abre el chat directamente con esa persona. De lo contrario, abre WhatsApp con el texto
     * para que el usuario elija a quién enviársela. Si falla, se usa el selector del sistema.
     */
    fun shareViaWhatsApp(context: Context, data: TicketPrintData, phone: String? = null) {
        // The message is built once and reused by whichever of the three intents is finally
        // launched.
        val message = buildWhatsAppMessage(data)
        try {
            // Keeps only digits, so "987 654 321" becomes "987654321". Fewer than 9 digits, or a
            // null phone, falls to the contact-picking branch.
            val cleanPhone = phone?.filter { it.isDigit() } ?: ""
            if (cleanPhone.length >= 9) {
                // The prefix "51" is added unless the digits already start with it: "987654321"
                // gives "51987654321".
                val fullPhone = if (cleanPhone.startsWith("51")) cleanPhone else "51$cleanPhone"
                // The message is URL-encoded so line breaks, emoji and "&" survive inside the text
                // query parameter.
                val encodedMsg = URLEncoder.encode(message, "UTF-8")
                val url = "https://api.whatsapp.com/send?phone=$fullPhone&text=$encodedMsg"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                    // FLAG_ACTIVITY_NEW_TASK is needed because context may be an application
                    // context rather than an Activity.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(intent)
            } else {
                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, message)
                    // Restricting the send intent to the WhatsApp package makes startActivity
                    // throw when that app is missing, which leads to the catch below.
                    setPackage("com.whatsapp")
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            // The fallback offers any app that accepts plain text through the system chooser. It
            // is not wrapped in a try, so a failure here reaches the caller.
            val fallbackIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, message)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(Intent.createChooser(fallbackIntent, "Compartir Nota de Venta"))
        }
    }

    private fun writeBytes(os: OutputStream, bytes: ByteArray) {
        os.write(bytes)
    }

    /**
     * Limpia caracteres especiales y acentos para asegurar compatibilidad con Latin-1 (ISO-8859-1).
     */
    private fun sanitizeText(text: String): String {
        // Only these accented vowels, ñ, the inverted marks and the bullet are rewritten. Any
        // other character outside Latin-1 is replaced by the charset's substitute byte during
        // encoding.
        return text
            .replace("á", "a").replace("Á", "A")
            .replace("é", "e").replace("É", "E")
            .replace("í", "i").replace("Í", "I")
            .replace("ó", "o").replace("Ó", "O")
            .replace("ú", "u").replace("Ú", "U")
            .replace("ñ", "n").replace("Ñ", "N")
            .replace("¡", "").replace("¿", "")
            .replace("•", "-")
    }

    /**
     * Each call encodes the sanitised text into raw bytes for the printer. ESC/POS control bytes
     * never pass through here, because they are written directly by writeBytes.
     */
    private fun writeText(os: OutputStream, text: String, charsetName: String = "ISO-8859-1") {
        val safeText = sanitizeText(text)
        val charset = Charset.forName(charsetName)
        os.write(safeText.toByteArray(charset))
    }

    private fun printLine(os: OutputStream, text: String = "") {
        // The newline makes the printer print and feed one line, so an empty text produces a blank
        // line.
        writeText(os, "$text\n")
    }
}
