/*
 * Puts one project's git commit output from the upload-all run at the top of the shared log. Its
 * header has the same text the add step writes, so each project's header appears twice. The list
 * is read when run executes.
 */
package org.talradex.gitmanager

import kotlin.jvm.internal.Ref

/**
 * Meldet einen weiteren Commit-Vorgang eines Projekts in der Konsole.
 *
 * @property item Info-String des bearbeiteten Projekts.
 * @property lines Referenz auf die gesammelte CLI-Ausgabe.
 */
internal class AllUploadCommitted(
    private val item: String,
    private val lines: Ref.ObjectRef<List<String>>
) {
    /**
     * Integriert den Bestätigungsblock in die globale Konsole.
     * Fügt die Inhalte rückwärts vorne ein.
     */
    fun run() {
        // The newest block sits at the top of the console, and the header is pushed below this
        // project's lines.
        AppState.outputLines.add(0, "$item commited")
        
        for (line in lines.element.reversed()) {
            AppState.outputLines.add(0, line)
        }
    }
}
