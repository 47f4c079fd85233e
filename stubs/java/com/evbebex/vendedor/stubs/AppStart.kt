// The start command's runner, not a test: it starts the stand-in ERP server (ErpStubServer) on a
// loopback port, points the app at it, runs MainActivity under Robolectric and prints the texts the
// screen shows after each step. Steps come from -Dpasos, separated by ';':
//   escribir <campo>=<texto>   types into the field labelled <campo>
//   tocar <texto>              clicks the first node showing <texto> (text or content description)
//   esperar <texto>            waits until <texto> shows
package com.evbebex.vendedor.stubs

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.evbebex.vendedor.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen, so the drawer's items are all in view
class AppStart {
    // Started before the activity and its rule, as the tests do.
    private val server = ErpStubServer(System.getProperty("puerto", "0").toInt()).start().also {
        System.setProperty("vendedor.baseUrl", it.baseUrl)
    }

    // Effects resume on the main looper, as on a device (Retrofit resumes on OkHttp's threads).
    @OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
    @get:Rule
    val compose = createEmptyComposeRule(kotlinx.coroutines.test.StandardTestDispatcher())

    @Test
    fun start() {
        println("Servidor de prueba (stubs/) en ${server.baseUrl}")
        ActivityScenario.launch(MainActivity::class.java)
        settle()
        show("inicio")
        for (paso in System.getProperty("pasos", "").split(";").map { it.trim() }.filter { it.isNotEmpty() }) {
            val verbo = paso.substringBefore(' ')
            val resto = paso.substringAfter(' ')
            when (verbo) {
                "escribir" -> compose.onNodeWithText(resto.substringBefore('=')).performTextInput(resto.substringAfter('='))
                "tocar" -> compose.onAllNodes(hasText(resto, substring = true) or hasContentDescription(resto))[0].performClick()
                "esperar" -> compose.waitUntil(15_000) {
                    compose.onAllNodes(hasText(resto, substring = true)).fetchSemanticsNodes().isNotEmpty()
                }
                else -> println("Paso desconocido: $paso")
            }
            settle()
            show(paso)
        }
        server.stop()
    }

    // Network replies arrive on other threads: give them time, then let the UI catch up.
    private fun settle() = repeat(15) { Thread.sleep(100); compose.waitForIdle() }

    private fun show(titulo: String) {
        println("──── $titulo ────")
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { print(it, "") }
    }

    private fun print(node: SemanticsNode, indent: String) {
        val texts = (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text?.let { "[$it]" }) +
            (node.config.getOrNull(SemanticsProperties.ContentDescription)?.map { "($it)" } ?: emptyList())
        val next = if (texts.isEmpty()) indent else indent + "  "
        if (texts.isNotEmpty()) println(indent + texts.joinToString(" "))
        node.children.forEach { print(it, next) }
    }
}
