/*
 * Keeps the chosen printer's MAC, name and paper width in one SharedPreferences file. Reads fall
 * back to a second file when the first has no usable value. Writes go only to the first file, so a
 * saved non-blank value hides the fallback.
 */
package com.evbebex.vendedor.util

import android.content.Context

object PrinterPreferences {

    private const val PREFS_NAME = "pos_printer_prefs"
    private const val KEY_MAC = "printer_mac"
    private const val KEY_NAME = "printer_name"
    private const val KEY_WIDTH = "printer_paper_width"

    private const val MAKIPOS_PREFS = "makipos_printer_prefs"

    fun getPrinterMac(context: Context): String {
        // Intentar primero en pos_printer_prefs, luego fallback a makipos_printer_prefs
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // A stored blank MAC counts as missing, so the fallback file is read. When both files lack
        // it, the result is an empty string, never null.
        val mac = prefs.getString(KEY_MAC, "") ?: ""
        if (mac.isNotBlank()) return mac
        
        val makiPrefs = context.getSharedPreferences(MAKIPOS_PREFS, Context.MODE_PRIVATE)
        return makiPrefs.getString(KEY_MAC, "") ?: ""
    }

    fun getPrinterName(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val name = prefs.getString(KEY_NAME, "") ?: ""
        if (name.isNotBlank()) return name
        
        val makiPrefs = context.getSharedPreferences(MAKIPOS_PREFS, Context.MODE_PRIVATE)
        return makiPrefs.getString(KEY_NAME, "") ?: ""
    }

    fun getPaperWidth(context: Context): Int {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Width uses contains() rather than a blank check, so any stored width, even 0, beats the
        // fallback. If it is missing in both files, the result is 80.
        return if (prefs.contains(KEY_WIDTH)) {
            prefs.getInt(KEY_WIDTH, 80)
        } else {
            context.getSharedPreferences(MAKIPOS_PREFS, Context.MODE_PRIVATE).getInt(KEY_WIDTH, 80)
        }
    }

    fun savePrinter(context: Context, mac: String, name: String, widthMm: Int = 80) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // apply() updates the in-memory prefs at once and writes to disk later, so getters called
        // right after see the new values.
        prefs.edit()
            .putString(KEY_MAC, mac)
            .putString(KEY_NAME, name)
            .putInt(KEY_WIDTH, widthMm)
            .apply()
    }
}
