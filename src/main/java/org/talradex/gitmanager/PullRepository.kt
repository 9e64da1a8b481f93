/*
 * Launches git pull in lastArbeitsbereich's value, read when the coroutine starts; the call
 * returns without waiting for it.
 */
package org.talradex.gitmanager

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun PullRepository(scope: CoroutineScope, lastArbeitsbereich: MutableState<String>) {
    scope.launch {
        runCmd("git pull", "\nHerunterladen Fertig\n", lastArbeitsbereich.value, scope)
    }
}
