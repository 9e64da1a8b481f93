/*
 * Locks the UI before a manual git command. runCmd and the commit chains run it on the Main
 * dispatcher, and the upload-all button goes off along with the other controls.
 */
package org.talradex.gitmanager

/**
 * Sperrt die Oberfläche vor dem Ausführen eines manuellen Befehls.
 */
internal class RunCmdStart {
    /**
     * Deaktiviert alle Steuerschaltflächen einschließlich des Upload-Buttons.
     */
    fun run() {
        AppState.disableAll()
        // Set directly so the upload button also stays off during the command.
        AppState.allUpload.value = false
    }
}
