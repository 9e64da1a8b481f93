/*
 * All steps run in lastArbeitsbereich within one coroutine; the stash is awaited and the branch
 * list read synchronously before switching.
 */
package org.talradex.gitmanager

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Stashes local changes, then switches to the branch, creating it when "git branch" does not list it.
fun SwitchBranch(
    scope: CoroutineScope,
    lastArbeitsbereich: MutableState<String>,
    wishedBranch: MutableState<String>
) {
    scope.launch {
        runCmd("git stash", "\n", lastArbeitsbereich.value, scope).join()
        // Each listed name is trimmed and stripped of git's current-branch star, so "* main"
        // yields "main"; matching against wishedBranch is exact.
        if (!runCommand("git branch", lastArbeitsbereich.value).lines().map { it.trim().removePrefix("*").trim() }.contains(wishedBranch.value)) {
            runCmd("git switch -c \"${wishedBranch.value}\"", "\nBranch erstellen  Fertig\n", lastArbeitsbereich.value, scope)
        } else {
            runCmd("git switch \"${wishedBranch.value}\"", "\nBranch wechseln Fertig\n", lastArbeitsbereich.value, scope)
        }
    }
}
