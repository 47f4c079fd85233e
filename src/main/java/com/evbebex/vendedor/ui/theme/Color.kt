package com.evbebex.vendedor.ui.theme

import androidx.compose.ui.graphics.Color

// ─── Sistema de Colores "Indigo-Emerald" ────────────────────────────────
val IndigoPrimary = Color(0xFF4F46E5)    // Primario (Indigo)
/**
 * Values are 0xAARRGGBB, and the leading FF makes every color here fully opaque.
 */
val IndigoDark = Color(0xFF3730A3)       // Primario oscuro
val IndigoLight = Color(0xFFEEF2FF)      // Primario claro

val EmeraldSuccess = Color(0xFF10B981)   // Éxito (Emerald)
val EmeraldDark = Color(0xFF047857)      // Éxito oscuro
val EmeraldLight = Color(0xFFECFDF5)     // Éxito claro

val AmberWarning = Color(0xFFF59E0B)     // Advertencia (Amber)
val AmberLight = Color(0xFFFFFBEB)       // Advertencia clara

val RedDanger = Color(0xFFEF4444)        // Peligro (Red)
val RedLight = Color(0xFFFEF2F2)         // Peligro claro

// Fondos y superficies inspirados en Slate de Tailwind
val SlateBackground = Color(0xFFF8FAFC)  // Fondo general
/**
 * Also the onPrimary, onSecondary and onError color in LightColorScheme, so text on those roles is
 * white.
 */
val SlateSurface = Color(0xFFFFFFFF)     // Tarjetas y diálogos
val SlateBorder = Color(0xFFE2E8F0)      // Bordes suaves
val SlateTextPrimary = Color(0xFF0F172A) // Letra principal
val SlateTextSecondary = Color(0xFF64748B) // Letra secundaria
val SlateTextMuted = Color(0xFF94A3B8)   // Letra deshabilitada

// ─── Paleta Yhire ──────────────────────────────
val YhireTeal = Color(0xFF00A884)               // Teal principal
val YhireTealDark = Color(0xFF00796B)            // Teal oscuro
val YhireTealLight = Color(0xFFE6F7F2)           // Teal claro
val YhireTealBorder = Color(0xFF80D6C2)          // Borde teal
val YhireCardBg = Color(0xFFFFFFFF)              // Blanco tarjeta
/**
 * Same value as SlateBorder but a separate constant, so editing one leaves the other unchanged.
 */
val YhireCardBorder = Color(0xFFE2E8F0)          // Borde tarjeta gris
val YhireTextDark = Color(0xFF1E293B)            // Texto oscuro
val YhireStockGreen = Color(0xFF059669)          // Verde stock
val YhireBadgeWarehouse = Color(0xFFF1F5F9)      // Fondo gris de insignia de almacén
