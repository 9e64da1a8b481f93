package org.talradex.gitmanager

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsSettingsKt {
    val lambdaNeg280672850: @Composable RowScope.() -> Unit = {
        Text("\u2b05\ufe0f Zurück", style = customTypography.bodyMedium)
    }

    val lambdaNeg1333119839: @Composable RowScope.() -> Unit = {
        Text("Speichern")
    }

    val lambda1107413734: @Composable RowScope.() -> Unit = {
        Text("...", style = customTypography.bodyMedium)
    }

    /**
     * "Entfernen", "..." and back use bodyMedium; "Speichern" keeps the default style.
     */
    val lambda1281051351: @Composable RowScope.() -> Unit = {
        Text("Entfernen", style = customTypography.bodyMedium)
    }
}
