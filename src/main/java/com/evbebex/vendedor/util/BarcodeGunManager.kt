package com.evbebex.vendedor.util

import android.view.KeyEvent
import com.evbebex.vendedor.data.model.ProductoDto

/**
 * A singleton that holds one listener at a time. setListener replaces it, and null stops delivery
 * while keys are still buffered.
 */
object BarcodeGunManager {

    private var listener: ((String) -> Unit)? = null
    private val buffer = StringBuilder()
    private var lastKeyTime: Long = 0

    fun onKeyEvent(event: KeyEvent): Boolean {
        // Ignorar (consumir) las teclas de menú, tabulador y búsqueda
        val blockedKeys = listOf(
            KeyEvent.KEYCODE_MENU,
            KeyEvent.KEYCODE_TAB,
            KeyEvent.KEYCODE_SEARCH
        )
        // These keys are consumed on both down and up, before the action check.
        if (blockedKeys.contains(event.keyCode)) return true

        // Solo procesamos eventos al presionar (ACTION_DOWN)
        if (event.action != KeyEvent.ACTION_DOWN) return false

        val keyCode = event.keyCode
        val now = System.currentTimeMillis()

        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            // An Enter more than 600ms after the last key ends no scan: the buffer is dropped.
            if (now - lastKeyTime > 600) buffer.clear()
            val code = buffer.toString().trim()
            buffer.clear()
            
            // Se exige un código de al menos 2 caracteres.
            if (code.isNotEmpty() && code.length >= 2) {
                listener?.invoke(code)
                return true
            }
            // A code shorter than 2 characters returns false, so Enter still reaches normal
            // handling. The buffer is already cleared.
            return false
        } else {
            // Filtramos caracteres válidos (letras, números y símbolos comunes en QRs/Barras)
            val char = event.unicodeChar.toChar()
            // Non-printing keys give unicodeChar 0, which fails this filter and is skipped.
            if (char.isLetterOrDigit() || "-_./#*+".contains(char)) {
                // Si pasó más de 600ms desde la última tecla, reseteamos el buffer (nueva entrada manual)
                // Esto asegura que los pistoleados rápidos se capturen bien pero el tecleo lento se descarte.
                if (now - lastKeyTime > 600) buffer.clear()
                lastKeyTime = now
                buffer.append(char)
            }
            // Character keys are never consumed, so focused text fields still receive them.
            return false 
        }
    }

    /**
     * Normaliza lecturas: quita espacios y el prefijo AIM (]xx) de algunos lectores.
     */
    fun sanitizeBarcode(raw: String): String {
        var s = raw.trim()
        // Drops "]" plus two characters, e.g. "]C1123" -> "123". "]C1" is left as is.
        if (s.startsWith("]") && s.length > 3) {
            s = s.substring(3)
        }
        return s.trim()
    }

    fun matchesBarcode(candidate: String?, query: String): Boolean {
        if (candidate.isNullOrBlank() || query.isBlank()) return false
        val c = candidate.trim()
        val q = query.trim()
        if (c.equals(q, ignoreCase = true)) return true
        // Leading zeros are ignored, e.g. "00123" matches "123". All-zero codes only match
        // exactly.
        val cNorm = c.trimStart('0')
        val qNorm = q.trimStart('0')
        return cNorm.length > 0 && cNorm.equals(qNorm, ignoreCase = true)
    }

    fun findProductLocally(list: List<ProductoDto>, query: String): ProductoDto? {
        val code = sanitizeBarcode(query)
        if (code.isBlank()) return null
        // Returns the first match in list order. A name substring counts only for codes of 4 or
        // more characters.
        return list.find { 
            matchesBarcode(it.codigoBarras, code) ||
            matchesBarcode(it.codigo, code) ||
            it.obtenerPresentaciones().any { p -> matchesBarcode(p.codigoBarras, code) } ||
            (code.length >= 4 && it.nombre.contains(code, ignoreCase = true))
        }
    }

    fun setListener(l: ((String) -> Unit)?) {
        this.listener = l
    }
}
