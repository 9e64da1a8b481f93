/*
 * Runs the git helper functions one after another against a real clone of a new bare remote in a
 * temporary folder. The steps are: commit with a quoted message, push, create and switch branches,
 * status, pull a commit pushed from elsewhere, and clone the remote. Each helper starts on a plain
 * IO scope with no composition. The test then polls the shared log for that helper's done marker
 * before checking the repository with git.
 */
package org.talradex.gitmanager

import androidx.compose.runtime.mutableStateOf
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class GitHelpersTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Polls every 50 ms for up to 30 s until the marker is in the log and enabledAll is true
     * again, which means the helper has finished. On timeout, check throws with the current log in
     * its message.
     */
    private fun waitForLog(line: String) {
        val end = System.currentTimeMillis() + 30_000
        while (!(AppState.outputLines.contains(line) && AppState.enabledAll.value)) {
            check(System.currentTimeMillis() < end) { "\"$line\" not in ${AppState.outputLines}" }
            Thread.sleep(50)
        }
    }

    @Test
    fun helpersRunTheirCommandsInOrderAndLogThem() {
        freshState()
        val repo = cloneOfNewRemote(tmp.root, "repo")
        val path = mutableStateOf(repo.path)
        File(repo, "new.txt").writeText("new\n")
        CommitChanges(scope, path, mutableStateOf("Helfer \"eins\""))
        waitForLog("\nBereitstellen Fertig\n")
        assertEquals("Helfer \"eins\"", git(repo, "log", "-1", "--format=%s"))

        PushChanges(scope, path)
        waitForLog("\nHochladen Fertig\n")
        assertEquals("Helfer \"eins\"", git(File(tmp.root, "repo.git"), "log", "-1", "--format=%s"))

        // "mast" is part of "master", but no branch of its own: it is created.
        SwitchBranch(scope, path, mutableStateOf("mast"))
        waitForLog("\nBranch erstellen  Fertig\n")
        assertEquals("mast", git(repo, "branch", "--show-current"))
        SwitchBranch(scope, path, mutableStateOf("master"))
        waitForLog("\nBranch wechseln Fertig\n")
        assertEquals("master", git(repo, "branch", "--show-current"))

        ShowStatus(path, scope)
        waitForLog("\nStatus Fertig\n")

        pushFromElsewhere(repo, "remote.txt")
        PullRepository(scope, path)
        waitForLog("\nHerunterladen Fertig\n")
        assertTrue(File(repo, "remote.txt").exists())

        val target = tmp.newFolder("target")
        CloneRemote(scope, mutableStateOf(target.path), mutableStateOf(File(tmp.root, "repo.git").path))
        waitForLog("\nRemote Herunterladen Fertig\n")
        assertTrue(File(target, "repo/remote.txt").exists())
    }
}
