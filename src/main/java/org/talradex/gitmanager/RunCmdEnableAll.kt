/*
 * Re-enables all controls and sets the upload flag to the given state.
 */
package org.talradex.gitmanager

fun runCmdEnableAll(state: Boolean) {
    AppState.enableAll()
    AppState.allUpload.value = state
}
