/*
 * Wraps composable content in MaterialTheme using one fixed light color scheme built from the
 * shared palette constants.
 */
package com.evbebex.vendedor.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Roles not set here, such as tertiary or surfaceVariant, keep lightColorScheme defaults and so
 * don't follow the palette.
 */
private val LightColorScheme = lightColorScheme(
    primary = IndigoPrimary,
    onPrimary = SlateSurface,
    primaryContainer = IndigoLight,
    onPrimaryContainer = IndigoDark,
    
    secondary = EmeraldSuccess,
    onSecondary = SlateSurface,
    secondaryContainer = EmeraldLight,
    onSecondaryContainer = EmeraldDark,
    
    error = RedDanger,
    onError = SlateSurface,

    background = SlateBackground,
    onBackground = SlateTextPrimary,
    surface = SlateSurface,
    onSurface = SlateTextPrimary
)

/**
 * Only colorScheme is overridden; typography and shapes stay at Material 3 defaults.
 */
@Composable
fun VendedorCampoTheme(
    content: @Composable () -> Unit
) {
    // Siempre se usa el esquema de colores claro, sin tema oscuro ni colores dinámicos.
    MaterialTheme(
        colorScheme = LightColorScheme,
        content = content
    )
}
