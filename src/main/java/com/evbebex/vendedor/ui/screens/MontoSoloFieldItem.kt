/*
 * Renders a single-line amount field whose text lives in the caller's montoSolo state. The field
 * displays montoSolo.value, and each edit goes back through a MontoSoloChangeHandler that stores
 * it, so that state is the only source of the text.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.evbebex.vendedor.ui.theme.YhireTeal

class MontoSoloFieldItem(
    private val montoSolo: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The Decimal keyboard type only picks which soft keyboard appears; whatever text arrives
        // is stored unchanged. The change handler is remembered without keys, so it is created
        // once for this position.
        OutlinedTextField(
            value = montoSolo.value,
            onValueChange = remember { MontoSoloChangeHandler(montoSolo) },
            modifier = Modifier.fillMaxWidth(),
            label = CobroMedioChipSlots.montoLabel,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
            shape = RoundedCornerShape(10.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = YhireTeal,
                unfocusedBorderColor = Color(0xFFCBD5E1)
            ),
        )
    }
}
