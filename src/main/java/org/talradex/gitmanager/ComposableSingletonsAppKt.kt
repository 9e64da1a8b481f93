package org.talradex.gitmanager

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Each label is held in one val, so every screen that passes it reuses the same lambda instance
 * instead of building new content.
 */
internal object ComposableSingletonsAppKt {
    /**
     * Only this label and "..." set bodyMedium; the other labels keep the surrounding default text
     * style.
     */
    val lambdaNeg671381535: @Composable RowScope.() -> Unit = {
        Text("Einstellungen", style = customTypography.bodyMedium)
    }

    val lambda507728882: @Composable RowScope.() -> Unit = {
        Text("...", style = customTypography.bodyMedium)
    }

    /**
     * Same text as lambda387233839 but a separate lambda, so editing one label leaves the other
     * unchanged.
     */
    val lambda1973439401: @Composable RowScope.() -> Unit = {
        Text("Herunterladen")
    }

    val lambda277416042: @Composable RowScope.() -> Unit = {
        Text("Wechseln")
    }

    val lambdaNeg1418607317: @Composable RowScope.() -> Unit = {
        Text("Löschen")
    }

    val lambda1180336620: @Composable RowScope.() -> Unit = {
        Text("Bereitstellen")
    }

    val lambdaNeg515686739: @Composable RowScope.() -> Unit = {
        Text("Hochladen")
    }

    val lambdaNeg1571201138: @Composable RowScope.() -> Unit = {
        Text("Alle Verzeichnisse Hochladen")
    }

    val lambda2083257198: @Composable RowScope.() -> Unit = {
        Text("Status")
    }

    val lambda387233839: @Composable RowScope.() -> Unit = {
        Text("Herunterladen")
    }

    // One line of the collected command output per list item
    val lambda2107818233: @Composable LazyItemScope.(index: Int) -> Unit = { index ->
        Text(AppState.outputLines[index], style = MaterialTheme.typography.bodyMedium)
    }
}
