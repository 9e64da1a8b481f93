/*
 * Holds the settings screen's button labels as RowScope composable lambdas in an object, created
 * once and reused as button content. Back, browse and remove use customTypography.bodyMedium,
 * while save takes the surrounding text style.
 */
package org.talradex.gitmanager

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsSettingsKt {
    val backButtonText: @Composable RowScope.() -> Unit = {
        Text("\u2b05\ufe0f Zurück", style = customTypography.bodyMedium)
    }

    val saveButtonText: @Composable RowScope.() -> Unit = {
        Text("Speichern")
    }

    val browseButtonText: @Composable RowScope.() -> Unit = {
        Text("...", style = customTypography.bodyMedium)
    }

    val removeButtonText: @Composable RowScope.() -> Unit = {
        Text("Entfernen", style = customTypography.bodyMedium)
    }
}
