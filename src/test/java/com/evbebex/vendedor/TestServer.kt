package com.evbebex.vendedor

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.evbebex.vendedor.data.local.AuthManager
import com.evbebex.vendedor.stubs.ErpStubServer

/** One stand-in server for the whole test JVM: RetrofitClient reads its base URL once. */
object TestServer {
    val server: ErpStubServer by lazy {
        ErpStubServer().also {
            it.start()
            System.setProperty("vendedor.baseUrl", it.baseUrl)
        }
    }

    /** Fresh seed data; call before the activity starts. */
    fun fresh(): ErpStubServer = server.also { it.reset() }
}

fun ComposeTestRule.waitForText(text: String, timeoutMs: Long = 20_000) =
    waitUntil(timeoutMs) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

/** Logs in through the Login screen as a user does. */
fun ComposeTestRule.login(usuario: String = "luis", password: String = "luis123") {
    onNodeWithText("Usuario").performTextInput(usuario)
    onNodeWithText("Contraseña").performTextInput(password)
    onNodeWithText("INGRESAR").performClick()
    waitUntil(10_000) { AuthManager(ApplicationProvider.getApplicationContext()).isLoggedIn() }
    waitForIdle()
}

/**
 * An empty compose rule whose coroutines resume on the main (test) thread, as rememberCoroutineScope does on a device.
 * The default UnconfinedTestDispatcher resumes them on OkHttp's thread after a Retrofit call, where navigate() and
 * Toast fail ("Method setCurrentState must be called on the main thread").
 */
@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
fun mainThreadComposeRule() = androidx.compose.ui.test.junit4.createEmptyComposeRule(kotlinx.coroutines.test.StandardTestDispatcher())
