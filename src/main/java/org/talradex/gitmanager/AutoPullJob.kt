package org.talradex.gitmanager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Führt `git pull` für alle in der Settings-Liste hinterlegten Projektpfade nacheinander aus.
 *
 * @property settings Enthält die Liste der Pfade für die automatischen Abrufe.
 */
internal class AutoPullJob(
    private val settings: Settings
) {
    /**
     * Startet den Abruf-Prozess. Sperrt währenddessen alle Buttons und
     * fügt das Ergebnis des Befehls vorne an den Log-Stack an.
     */
    suspend fun run() {
        // UI state is only changed on the Main dispatcher, while the pulls themselves run in the
        // caller's context.
        withContext(Dispatchers.Main) {
            // UI während des Prozesses sperren
            AppState.disableAll()
            AppState.disableAllUpload()
        }
        
        for (pathPull in settings.autoPull) {
            val result = runCommand("git pull", pathPull)
            val resultLines = result.lines().filter { it.isNotBlank() }
            
            // Each path's block lands above earlier ones, with its output above its header: lines
            // a, b give a, b, header.
            withContext(Dispatchers.Main) {
                // Kopfzeile mit Projektpfad voranstellen
                AppState.outputLines.add(0, "$pathPull abgerufen")
                
                // Rückwärts einfügen, damit die Zeilen oben in ihrer ursprünglichen Reihenfolge stehen
                for (resultLine in resultLines.reversed()) {
                    AppState.outputLines.add(0, resultLine)
                }
            }
        }
        
        withContext(Dispatchers.Main) {
            // With no autoPull paths, the upload button stays disabled.
            AppState.enableAll()
            // Nur aktivieren, wenn tatsächlich Auto-Pull-Projekte existieren
            AppState.allUpload.value = settings.autoPull.isNotEmpty()
        }
    }
}
