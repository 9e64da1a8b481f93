/*
 * Launches git clone of remoteUrl's value in lastArbeitsbereich; both states are read when the
 * coroutine runs, not at the call.
 */
package org.talradex.gitmanager

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun CloneRemote(
    scope: CoroutineScope,
    lastArbeitsbereich: MutableState<String>,
    remoteUrl: MutableState<String>
) {
    scope.launch {
        runCmd("git clone \"${remoteUrl.value}\"", "\nRemote Herunterladen Fertig\n", lastArbeitsbereich.value, scope)
    }
}
