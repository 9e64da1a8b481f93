/*
 * Picks the first screen by whether settingsFile exists, then switches screens through state that
 * HomeScreen and SettingsScreen change via callbacks.
 */
package org.talradex.gitmanager

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun AppContent(scope: CoroutineScope) {
    // remember keeps the choice; assigning it recomposes the when.
    var screen by remember { mutableStateOf<Screen>(if (settingsFile.exists()) Screen.Home else Screen.Settings) }
    when (screen) {
        Screen.Home -> HomeScreen({ target -> screen = target }, scope)
        Screen.Settings -> SettingsScreen({
            val loaded = loadSettings(settingsFile)
            // A null from loadSettings falls back to fixed defaults.
            AppState.settings = loaded ?: Settings("https://github.com/", "user", "pass", "", listOf())
            screen = Screen.Home
        })
    }
}
