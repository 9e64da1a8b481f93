/*
 * Stages all changes, then commits with commitMsg in lastArbeitsbereich, inside one coroutine.
 */
package org.talradex.gitmanager

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun CommitChanges(
    scope: CoroutineScope,
    lastArbeitsbereich: MutableState<String>,
    commitMsg: MutableState<String>
) {
    scope.launch {
        // join holds the commit until staging ends.
        runCmd("git add .", "\n", lastArbeitsbereich.value, scope).join()
        // The message is passed as a separate argument, not inside the command string.
        runCmd("git", "\nBereitstellen Fertig\n", lastArbeitsbereich.value, scope, "commit", "-m", commitMsg.value)
    }
}
