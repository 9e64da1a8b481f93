/*
 * Holds the main screen's button labels and its log row as composable lambdas inside one object,
 * so each is created once and passed in as a button's or list item's content. The button lambdas
 * run in RowScope to match a button's content row. The log item runs in LazyItemScope and reads
 * AppState.outputLines at the index it is given. Only the settings and folder labels set
 * customTypography.bodyMedium themselves.
 */
package org.talradex.gitmanager

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Object properties are initialized once, on first access, so every recomposition gets the same
 * lambda instance.
 */
internal object ComposableSingletonsAppKt {
    /**
     * Uses customTypography directly instead of MaterialTheme.typography. The main window installs
     * the same typography in its theme.
     */
    val settingsButtonText: @Composable RowScope.() -> Unit = {
        Text("Einstellungen", style = customTypography.bodyMedium)
    }

    val chooseFolderButtonText: @Composable RowScope.() -> Unit = {
        Text("...", style = customTypography.bodyMedium)
    }

    /**
     * Same text as pullAllButtonText but a separate lambda, so editing one label leaves the other
     * unchanged.
     */
    val cloneButtonText: @Composable RowScope.() -> Unit = {
        Text("Herunterladen")
    }

    val switchButtonText: @Composable RowScope.() -> Unit = {
        Text("Wechseln")
    }

    val deleteButtonText: @Composable RowScope.() -> Unit = {
        Text("Löschen")
    }

    val commitButtonText: @Composable RowScope.() -> Unit = {
        Text("Bereitstellen")
    }

    val uploadButtonText: @Composable RowScope.() -> Unit = {
        Text("Hochladen")
    }

    val uploadAllButtonText: @Composable RowScope.() -> Unit = {
        Text("Alle Verzeichnisse Hochladen")
    }

    val pullButtonText: @Composable RowScope.() -> Unit = {
        Text("Status")
    }

    val pullAllButtonText: @Composable RowScope.() -> Unit = {
        Text("Herunterladen")
    }

    // One line of the collected command output per list item
    val logItem: @Composable LazyItemScope.(index: Int) -> Unit = { index ->
        Text(AppState.outputLines[index], style = MaterialTheme.typography.bodyMedium)
    }
}
