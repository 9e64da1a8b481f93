/*
 * Launches git push in lastArbeitsbereich's value and returns at once; the push itself is never
 * awaited here.
 */
package org.talradex.gitmanager

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun PushChanges(scope: CoroutineScope, lastArbeitsbereich: MutableState<String>) {
    scope.launch {
        runCmd(
            "git push",
            "\nHochladen Fertig\n", lastArbeitsbereich.value, scope
        )
    }
}
