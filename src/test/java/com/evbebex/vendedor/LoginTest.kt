/*
 * Drives MainActivity's login screen under Robolectric against TestServer, checking both what the
 * screen shows and what the server recorded. Each test launches the activity itself, and it reads
 * or seeds the stored session through its own AuthManager.
 */
package com.evbebex.vendedor

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evbebex.vendedor.data.local.AuthManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * JUnit creates a new LoginTest for every test, so each test gets its own TestServer.fresh()
     * result.
     */
    private val server = TestServer.fresh()
    /**
     * Built on the application context, so it can read the session stored after login and seed one
     * before launch.
     */
    private val auth = AuthManager(ApplicationProvider.getApplicationContext())

    // Effects resume on the main looper, as on a device (Retrofit resumes on OkHttp's threads).
    @OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
    @get:Rule
    val compose = createEmptyComposeRule(kotlinx.coroutines.test.StandardTestDispatcher())

    @Test
    fun startsOnLoginAndLogsInWithTheServersToken() {
        ActivityScenario.launch(MainActivity::class.java)
        compose.onNodeWithText("INGRESAR").assertExists()
        compose.login("luis", "luis123")
        assertEquals("Luis Torres", auth.getUserName())
        // The login must have reached the server: some recorded request to a path ending in
        // auth/login was answered with 200.
        assertTrue(server.requests.any { it.path.endsWith("auth/login") && it.status == 200 })
        compose.onAllNodesWithText("INGRESAR").assertCountEquals(0)
    }

    @Test
    fun wrongPasswordShowsTheServersMessageAndEmptyFieldsAreCaught() {
        ActivityScenario.launch(MainActivity::class.java)
        // With both fields empty, the click must show the fill-in prompt.
        compose.onNodeWithText("INGRESAR").performClick()
        compose.onNodeWithText("Ingresa usuario y contraseña").assertExists()
        compose.onNodeWithText("Usuario").performTextInput("luis")
        compose.onNodeWithText("Contraseña").performTextInput("mala")
        compose.onNodeWithText("INGRESAR").performClick()
        // Waited for rather than asserted at once, because the message appears only after the
        // server replies.
        compose.waitForText("Usuario o contraseña incorrectos")
        assertFalse(auth.isLoggedIn())
    }

    @Test
    fun aSavedTokenOpensOnVenta() {
        // A session saved before launch skips the login screen, so INGRESAR never shows.
        auth.saveAuth("token-guardado", 2, "Luis Torres", "luis", "vendedor")
        ActivityScenario.launch(MainActivity::class.java)
        compose.onAllNodesWithText("INGRESAR").assertCountEquals(0)
    }
}
