/*
 * Launches git status in path's value, read when the coroutine runs, without awaiting it.
 */
package org.talradex.gitmanager

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun ShowStatus(path: MutableState<String>, scope: CoroutineScope) {
    scope.launch {
        runCmd("git status", "\nStatus Fertig\n", path.value, scope)
    }
}
