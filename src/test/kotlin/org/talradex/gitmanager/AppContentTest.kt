/*
 * Checks which screen AppContent opens. With no settings file saved it shows the settings form,
 * found by the text of its save button. After saveSettings has written settingsFile it shows the
 * home screen, found by Einstellungen.
 */
package org.talradex.gitmanager

import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test

class AppContentTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun firstRunWithoutSettingsFileOpensSettings() {
        freshState()
        rule.setContent { AppContent(rememberCoroutineScope()) }
        rule.onNodeWithText("Speichern & Credentials eintragen").assertExists()
    }

    @Test
    fun withSettingsFileHomeOpens() {
        freshState()
        saveSettings(AppState.settings, settingsFile)
        rule.setContent { AppContent(rememberCoroutineScope()) }
        rule.onNodeWithText("Einstellungen").assertExists()
    }
}
