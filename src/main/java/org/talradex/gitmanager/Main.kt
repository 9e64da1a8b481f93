package org.talradex.gitmanager

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application

fun main() = application {
    // These calls run in the composable body, so they repeat whenever this scope recomposes.
    // Upload stays off until something re-enables it.
    AppState.enableAll()
    AppState.disableAllUpload()

    // Remembered once, so a settings file created later counts only through the callbacks below.
    val isConfigured = remember { mutableStateOf(settingsFile.exists()) }
    val currentScreen = remember { mutableStateOf<Screen>(Screen.Home) }
    val snackbarHostState = remember { SnackbarHostState() }

    Window(
        onCloseRequest = ::exitApplication,
        title = "GitManager"
    ) {
        if (!isConfigured.value) {
            // Both callbacks mark the app configured, so leaving first-run settings either way
            // opens Home.
            SettingsScreen(
                settings = AppState.settings,
                onSettingsChanged = { isConfigured.value = true },
                onBack = { isConfigured.value = true },
                snackbarHostState = snackbarHostState
            )
        } else {
            when (currentScreen.value) {
                Screen.Home -> HomeScreen(
                    settings = AppState.settings,
                    onNavigateToSettings = { currentScreen.value = Screen.Settings },
                    snackbarHostState = snackbarHostState
                )

                Screen.Settings -> SettingsScreen(
                    settings = AppState.settings,
                    onSettingsChanged = { isConfigured.value = it },
                    onBack = { currentScreen.value = Screen.Home },
                    snackbarHostState = snackbarHostState
                )
            }
        }
    }
}
