package org.talradex.gitmanager

import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class SettingsScreenTest {
    @get:Rule
    val rule = createComposeRule()

    @get:Rule
    val tmp = TemporaryFolder()

    private val home = File(System.getProperty("user.home"))

    @Before
    fun emptyHome() {
        home.deleteRecursively()
        home.mkdirs()
    }

    /** What git's credential helpers give for host, as git itself would ask them. */
    private fun credentialFor(host: String): String {
        val process = ProcessBuilder("git", "credential", "fill").directory(home).start()
        process.outputStream.bufferedWriter().use { it.write("protocol=https\nhost=$host\n\n") }
        return process.inputStream.bufferedReader().readText()
    }

    @Test
    fun saveWritesSettingsAndCredentialsThenZurueckReloads() {
        File(home, ".git-credentials").writeText("https://other:secret@other.org\n")
        freshState()
        saveSettings(AppState.settings, settingsFile)
        rule.setContent { AppContent(rememberCoroutineScope()) }
        rule.onNodeWithText("Einstellungen").performClick()
        rule.onNodeWithText("https://github.com/").performTextReplacement("https://example.com/")
        rule.onNodeWithText("user").performTextReplacement("me@example.com")
        rule.onNodeWithText("pass").performTextReplacement("token1")
        rule.onNodeWithText("Speichern & Credentials eintragen").performClick()
        rule.onNodeWithText("token1").performTextReplacement("token2")
        rule.onNodeWithText("Speichern & Credentials eintragen").performClick()

        val saved = Settings("example.com", "me%40example.com", "token2", "", listOf())
        assertEquals(saved, loadSettings(settingsFile))
        assertEquals("store", git(home, "config", "--global", "credential.helper"))
        assertTrue(credentialFor("example.com").contains("username=me@example.com\npassword=token2\n"))
        assertTrue(credentialFor("other.org").contains("password=secret\n"))

        rule.onNodeWithText("Zurück").performClick()
        rule.onNodeWithText("Einstellungen").assertExists()
        assertEquals(saved, AppState.settings)
    }

    @Test
    fun browseAddsChosenOrTypedFolderAndLoeschenRemovesIt() {
        freshState()
        val chosen = tmp.newFolder("chosen")
        val typed = File(tmp.root, "typed").path
        rule.setContent { AppContent(rememberCoroutineScope()) }
        answerChooser(chosen)
        rule.onNodeWithText("Browse...").performClick()
        rule.onAllNodesWithText(chosen.path)[0].performTextReplacement(typed)
        answerChooser(null)
        rule.onNodeWithText("Browse...").performClick()
        assertEquals(listOf(chosen.path, typed), loadSettings(settingsFile)!!.autoPull)

        rule.onAllNodesWithText("Löschen")[0].performClick()
        assertEquals(listOf(typed), loadSettings(settingsFile)!!.autoPull)
    }
}
