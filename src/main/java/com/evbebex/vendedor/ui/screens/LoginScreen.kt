/*
 * Login form that posts the typed user and password and, when the answer carries a token and a
 * user, saves the session through AuthManager and calls onLoginSuccess. All state is remembered
 * locally: both fields, password visibility, a loading flag and an error message. The loading flag
 * disables the button and swaps its label for a spinner, and the error message is shown under the
 * fields. doLogin checks the fields locally first, then runs the request in the composition's
 * coroutine scope, which is cancelled when the screen leaves composition.
 */
package com.evbebex.vendedor.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evbebex.vendedor.data.api.RetrofitClient
import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.data.model.LoginRequest
import com.evbebex.vendedor.ui.theme.IndigoPrimary
import com.evbebex.vendedor.ui.theme.RedDanger
import com.evbebex.vendedor.ui.theme.SlateBackground
import com.evbebex.vendedor.ui.theme.SlateTextSecondary
import kotlinx.coroutines.launch
import org.json.JSONObject

@Composable
fun LoginScreen(authManager: AuthManager, onLoginSuccess: () -> Unit) {
    val usuario = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val passwordVisible = remember { mutableStateOf(false) }
    val isLoading = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val coroutineScope = rememberCoroutineScope()

    // isBlank makes whitespace-only input count as empty. In that case only the error is set and
    // no request is made.
    val doLogin = {
        if (usuario.value.isBlank() || password.value.isBlank()) {
            errorMessage.value = "Ingresa usuario y contraseña"
        } else {
            // The loading flag is raised before the launch, so the button is disabled at once and
            // a second tap cannot start a second login. The old error is cleared so it does not
            // linger during the new attempt.
            isLoading.value = true
            errorMessage.value = null
            coroutineScope.launch {
                try {
                    // Only the user name is trimmed. The password is sent exactly as typed, so
                    // leading or trailing spaces count.
                    val response = RetrofitClient.apiService.login(LoginRequest(usuario.value.trim(), password.value))
                    val body = response.body()
                    val user = body?.user
                    // A successful HTTP answer that lacks a token or a user still counts as a
                    // failure. It falls to the else branch and shows body.message or the generic
                    // text.
                    if (response.isSuccessful && body?.success == true && body.token != null && user != null) {
                        // A missing role name is stored as "".
                        authManager.saveAuth(body.token, user.id, user.nombre, user.usuario, user.rolNombre ?: "")
                        onLoginSuccess()
                    } else {
                        // A rejected login carries its reason in the error body, not in body().
                        val error = body?.message ?: response.errorBody()?.string()?.let {
                            // Reads "message" first and, if that is blank or absent, "error". A
                            // body that is not JSON yields null here.
                            runCatching { JSONObject(it).let { j -> j.optString("message").ifBlank { j.optString("error") } } }.getOrNull()
                        }
                        // A null or blank result from every source shows the generic text.
                        errorMessage.value = error?.ifBlank { null } ?: "No se pudo iniciar sesión"
                    }
                } catch (e: Exception) {
                    errorMessage.value = "Error de conexión: ${e.message}"
                }
                // Reached after either branch and after a caught exception. On success,
                // onLoginSuccess has already been called before the flag drops.
                isLoading.value = false
            }
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("Vendedor", fontSize = 28.sp, fontWeight = FontWeight.Bold, color = IndigoPrimary)
        Text("Inicia sesión para vender", color = SlateTextSecondary)
        Spacer(Modifier.height(24.dp))
        OutlinedTextField(
            value = usuario.value,
            onValueChange = { usuario.value = it },
            label = { Text("Usuario") },
            leadingIcon = { Icon(Icons.Default.Person, contentDescription = null) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(12.dp))
        OutlinedTextField(
            value = password.value,
            onValueChange = { password.value = it },
            label = { Text("Contraseña") },
            leadingIcon = { Icon(Icons.Default.Lock, contentDescription = null) },
            trailingIcon = {
                IconButton(onClick = { passwordVisible.value = !passwordVisible.value }) {
                    // The icon shows the action a tap performs: VisibilityOff while the password
                    // is visible, Visibility while it is masked.
                    Icon(
                        if (passwordVisible.value) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                        contentDescription = if (passwordVisible.value) "Ocultar contraseña" else "Mostrar contraseña",
                    )
                }
            },
            visualTransformation = if (passwordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        // The spacer and text exist only while there is a message, so the layout does not reserve
        // room for an error.
        errorMessage.value?.let {
            Spacer(Modifier.height(12.dp))
            Text(it, color = RedDanger)
        }
        Spacer(Modifier.height(24.dp))
        // Disabled while a request is running, which together with the flag set in doLogin
        // prevents overlapping logins.
        Button(
            onClick = { doLogin() },
            enabled = !isLoading.value,
            modifier = Modifier.fillMaxWidth().height(52.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = IndigoPrimary),
        ) {
            if (isLoading.value) {
                CircularProgressIndicator(modifier = Modifier.size(22.dp), color = SlateBackground, strokeWidth = 2.dp)
            } else {
                Text("INGRESAR", fontWeight = FontWeight.Bold, color = SlateBackground)
            }
        }
    }
}
