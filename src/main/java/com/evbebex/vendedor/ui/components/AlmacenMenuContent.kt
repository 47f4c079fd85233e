/*
 * Renders three fixed warehouse entries with ids 0, 1 and 2 into the calling dropdown's column.
 * The entry whose id equals selectedAlmacenId is drawn bold in teal with a check icon, and the
 * others are drawn in normal weight in slate. A click first sets the shared showAlmacenMenu state
 * to false and then passes that entry's id to onAlmacenSelected. The caller therefore owns both
 * the menu's visibility and the current selection.
 */
package com.evbebex.vendedor.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Warehouse entries of the dropdown menu; picking one closes the menu and reports its id.
 */
@Composable
internal fun ColumnScope.AlmacenMenuContent(
    onAlmacenSelected: (Int) -> Unit,
    selectedAlmacenId: Int,
    showAlmacenMenu: MutableState<Boolean>
) {
    // This is the id 0 entry. If selectedAlmacenId is none of 0, 1 or 2, no entry is highlighted
    // and no check icon appears.
    DropdownMenuItem(
        text = {
            Text(
                text = "Todos",
                fontWeight = if (selectedAlmacenId ==
                    0
                ) FontWeight.Bold else FontWeight.Normal,
                color = if (selectedAlmacenId ==
                    0
                ) Color(0xFF0F766E) else Color(0xFF1E293B)
            )
        },
        onClick = {
            showAlmacenMenu.value = false
            onAlmacenSelected(0)
        },
        trailingIcon = {
            if (selectedAlmacenId == 0) {
                // The check is drawn only when this entry's id matches, so at most one of the
                // three entries shows it at a time.
                Icon(Icons.Default.Check, "Seleccionado", Modifier.size(18.dp), tint = Color(0xFF0F766E))
            }
        }
    )
    // This is the id 1 entry, with the same styling rule. For example, selectedAlmacenId = 1 makes
    // this entry bold and teal with a check, while entries 0 and 2 stay normal.
    DropdownMenuItem(
        text = {
            Text(
                text = "Almacen princ",
                fontWeight = if (selectedAlmacenId ==
                    1
                ) FontWeight.Bold else FontWeight.Normal,
                color = if (selectedAlmacenId ==
                    1
                ) Color(0xFF0F766E) else Color(0xFF1E293B)
            )
        },
        onClick = {
            showAlmacenMenu.value = false
            onAlmacenSelected(1)
        },
        trailingIcon = {
            if (selectedAlmacenId == 1) {
                Icon(Icons.Default.Check, "Seleccionado", Modifier.size(18.dp), tint = Color(0xFF0F766E))
            }
        }
    )
    // This is the id 2 entry. Any added entry needs its own id written in the weight, color and
    // check comparisons and in the click callback.
    DropdownMenuItem(
        text = {
            Text(
                text = "Almacen Mkt",
                fontWeight = if (selectedAlmacenId ==
                    2
                ) FontWeight.Bold else FontWeight.Normal,
                color = if (selectedAlmacenId ==
                    2
                ) Color(0xFF0F766E) else Color(0xFF1E293B)
            )
        },
        onClick = {
            showAlmacenMenu.value = false
            onAlmacenSelected(2)
        },
        trailingIcon = {
            if (selectedAlmacenId == 2) {
                Icon(Icons.Default.Check, "Seleccionado", Modifier.size(18.dp), tint = Color(0xFF0F766E))
            }
        }
    )
}
