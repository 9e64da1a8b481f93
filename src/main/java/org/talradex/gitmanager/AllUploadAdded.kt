/*
 * Puts the output of one project's git add step from the upload-all run at the top of the shared
 * log, followed by a header with the project and the word commited. The list is read only inside
 * run, so the caller may reassign it once run returns.
 */
package org.talradex.gitmanager

import kotlin.jvm.internal.Ref

/**
 * Meldet einen Commit-Vorgang eines Projekts in der Konsole.
 *
 * @property item Info-String des bearbeiteten Projekts.
 * @property lines Referenz auf die gesammelte CLI-Ausgabe.
 */
internal class AllUploadAdded(
    private val item: String,
    private val lines: Ref.ObjectRef<List<String>>
) {
    /**
     * Integriert den Bestätigungsblock in die globale Konsole.
     * Fügt die Inhalte rückwärts vorne ein.
     */
    fun run() {
        // The header goes in first so the output ends up above it: lines x, y give x, y, then the
        // header.
        AppState.outputLines.add(0, "$item commited")
        
        for (line in lines.element.reversed()) {
            AppState.outputLines.add(0, line)
        }
    }
}
