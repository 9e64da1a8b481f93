package org.talradex.gitmanager

import kotlin.jvm.internal.Ref

/**
 * Meldet den Upload eines Projekts in der Konsole.
 *
 * @property item Info-String des bearbeiteten Projekts.
 * @property lines Referenz auf die gesammelte CLI-Ausgabe.
 */
internal class AllUploadDone(
    private val item: String,
    private val lines: Ref.ObjectRef<List<String>>
) {
    /**
     * Schreibt die Erfolgsmeldung sowie die Befehlslogs an den Stack der Konsole.
     */
    fun run() {
        // Inserting at index 0 puts this block above all earlier output, with the lines in
        // original order and the header last.
        AppState.outputLines.add(0, "$item hochgeladen")
        
        for (line in lines.element.reversed()) {
            AppState.outputLines.add(0, line)
        }
    }
}
