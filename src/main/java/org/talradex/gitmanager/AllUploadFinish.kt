package org.talradex.gitmanager

/**
 * Finalisiert den globalen Synchronisationsvorgang und hebt die Sperre der Buttons auf.
 *
 * @property settings Enthält die Liste der Auto-Pull-Pfade.
 */
internal class AllUploadFinish(
    private val settings: Settings
) {
    /**
     * Schaltet die Steuerungstasten wieder frei.
     */
    fun run() {
        AppState.enableAll()
        // The upload button is enabled only when at least one autoPull path exists.
        AppState.allUpload.value = !settings.autoPull.isEmpty()
    }
}
