/*
 * Singleton holding app-wide Compose state: lines of output, flags for enabling controls and
 * uploads, and the current settings. Composables that read these values recompose when they
 * change.
 */
package org.talradex.gitmanager

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

object AppState {
    val outputLines = mutableStateListOf<String>()
    val enabledAll = mutableStateOf(true)
    val allUpload = mutableStateOf(true)
    /**
     * Loaded from settingsFile when AppState is first accessed; the defaults apply only if the
     * file does not exist.
     */
    var settings: Settings by mutableStateOf(loadSettings(settingsFile)
        ?: Settings("https://github.com/",
            "user",
            "pass",
            "",
            emptyList()))

    fun enableAll() { enabledAll.value = true }
    fun disableAll() { enabledAll.value = false }
    fun disableAllUpload() { allUpload.value = false }
}
