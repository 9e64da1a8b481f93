/*
 * Starts the desktop application with all controls enabled and uploads off, then shows mainWindow.
 */
package org.talradex.gitmanager

import androidx.compose.ui.window.application

fun main() = application {
    AppState.enableAll()
    AppState.disableAllUpload()

    ComposableSingletonsMainKt.mainWindow(this)
}
