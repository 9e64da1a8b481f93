/*
 * Supplies the Ja and Nein labels for yes/no buttons as RowScope composable lambdas that are held
 * in an object, so each is built once and reused.
 */
package org.talradex.gitmanager

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsHelperKt {
    val yesButtonText: @Composable RowScope.() -> Unit = {
        Text("Ja")
    }

    val noButtonText: @Composable RowScope.() -> Unit = {
        Text("Nein")
    }

    // Created but never used by any dialog
    private val closeButtonText: @Composable RowScope.() -> Unit = {
        Text("Schließen")
    }
}
