/*
 * Runs both AppState disable calls, general first, then upload.
 */
package org.talradex.gitmanager

fun disableEverything() {
    AppState.disableAll()
    AppState.disableAllUpload()
}
