/*
 * Draws a full-width, single-line outlined search field with rounded corners and a white
 * background whether focused or not. Its text is read from and written back to the MutableState
 * passed in, so whatever owns that state sees each keystroke. The placeholder and leading icon
 * come from ClienteSearchFieldSlots, and a trailing close icon clears the query.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

internal class SearchFieldItem(
    private val searchQuery: MutableState<String>
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
                // The change handler is wrapped in remember, so the same lambda instance is reused
                // across recompositions. Each edit replaces the whole state value with the new
                // text.
                OutlinedTextField(value = searchQuery.value, onValueChange = remember { { text: String -> searchQuery.value = text } }, modifier = Modifier
                                    .fillMaxWidth(), enabled = true, readOnly = false, label = null, placeholder = ClienteSearchFieldSlots.placeholder, leadingIcon = ClienteSearchFieldSlots.leadingIcon, trailingIcon = {
                                        Icon(imageVector = Icons.Default.Close, contentDescription = "Limpiar", modifier = Modifier
                                                            .clickable { searchQuery.value = "" })
                                        }, prefix = null, suffix = null, supportingText = null, isError = false, visualTransformation = VisualTransformation.Companion.None, keyboardOptions = KeyboardOptions.Companion.Default, keyboardActions = KeyboardActions.Companion.Default, singleLine = true, minLines = 1, shape = RoundedCornerShape(12.dp), colors = OutlinedTextFieldDefaults.colors(focusedContainerColor = Color.White, unfocusedContainerColor = Color.White))
                    }
}
