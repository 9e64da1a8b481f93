/*
 * Drives HomeScreen through Compose UI tests against real git repositories in a temporary folder.
 * Each test writes fresh settings with start, clicks buttons by their visible labels and waits for
 * the log marker or the repository change the action produces. Chooser answers are set with
 * answerChooser before the click, and confirmation dialogs are answered with clickYes. Results are
 * checked with git on the clone or on the bare remote beside it.
 */
package org.talradex.gitmanager

import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import java.io.File
import javax.swing.SwingUtilities
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class HomeScreenTest {
    @get:Rule
    val rule = createComposeRule()

    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * The given folder becomes lastArbeitsbereich and autoPull becomes the upload-all list. The
     * URL field starts with the text that the clone test later replaces.
     */
    private fun start(workFolder: File, autoPull: List<String> = listOf()) {
        freshState(Settings("https://github.com/", "user", "pass", workFolder.path, autoPull))
        rule.setContent { HomeScreen({}, rememberCoroutineScope()) }
    }

    /** The dialog is a window of its own, which takes its clicks on the AWT event thread. */
    private fun clickYes() = SwingUtilities.invokeAndWait { rule.onNodeWithText("Yes").performClick() }

    /**
     * Returns only once the marker is logged and enabledAll is true again; it fails the test after
     * 30 s.
     */
    private fun waitForLog(line: String) = rule.waitUntil(30_000) {
        AppState.outputLines.contains(line) && AppState.enabledAll.value
    }

    /** The subject of the newest commit in the bare remote beside clone. */
    private fun remoteSubject(clone: File) = git(File(clone.parentFile, "${clone.name}.git"), "log", "-1", "--format=%s")

    @Test
    fun folderChooserSetsWorkingFolderAndListsBranches() {
        val repo = cloneOfNewRemote(tmp.root, "repo")
        start(tmp.root)
        answerChooser(repo)
        // The ... button is the folder chooser. Picking the clone lists its branches in the log
        // and saves the path.
        rule.onNodeWithText("...").performClick()
        waitForLog("\nBranch auflisten Fertig\n")
        assertTrue(AppState.outputLines.contains("* master"))
        assertEquals(repo.path, loadSettings(settingsFile)!!.lastArbeitsbereich)
    }

    @Test
    fun herunterladenClonesIntoWorkingFolder() {
        cloneOfNewRemote(tmp.root, "remote")
        val target = tmp.newFolder("target")
        start(tmp.root)
        // Replacing the URL text with the path of the bare remote makes git clone from disk.
        rule.onNodeWithText("https://github.com/").performTextReplacement(File(tmp.root, "remote.git").path)
        answerChooser(target)
        // Index 0 is the clone button and index 1 is the pull-all button.
        rule.onAllNodesWithText("Herunterladen")[0].performClick()
        // The clone writes no log marker, so the test waits for the checked-out file instead.
        rule.waitUntil(30_000) { File(target, "remote/README").exists() }
        assertEquals(target.path, loadSettings(settingsFile)!!.lastArbeitsbereich)
    }

    @Test
    fun wechselnSwitchesToTheChosenBranch() {
        val repo = cloneOfNewRemote(tmp.root, "repo")
        git(repo, "branch", "feature")
        start(repo)
        // The selector is opened from its master entry, and feature is picked from it.
        rule.onNodeWithText("master").performClick()
        rule.onNodeWithText("feature").performClick()
        rule.onNodeWithText("Wechseln").performClick()
        rule.waitUntil(30_000) { git(repo, "branch", "--show-current") == "feature" }
    }

    @Test
    fun loeschenDeletesAfterYesButRefusesMain() {
        val repo = cloneOfNewRemote(tmp.root, "repo")
        git(repo, "branch", "fix-maintenance")
        git(repo, "branch", "main")
        start(repo)
        rule.onNodeWithText("master").performClick()
        rule.onNodeWithText("fix-maintenance").performClick()
        rule.onNodeWithText("Löschen").performClick()
        clickYes()
        waitForLog("\nLokales löschen des Branch fix-maintenance Fertig\n")
        assertFalse(git(repo, "branch").contains("fix-maintenance"))

        // Reopens the selector from the last picked name and picks main. HomeScreen opens no
        // dialog for main, so no Yes button may exist.
        rule.onNodeWithText("fix-maintenance").performClick()
        rule.onNodeWithText("main").performClick()
        rule.onNodeWithText("Löschen").performClick()
        rule.waitForIdle()
        rule.onAllNodesWithText("Yes").assertCountEquals(0)
    }

    @Test
    fun bereitstellenCommitsWithMessageAndPushes() {
        val repo = cloneOfNewRemote(tmp.root, "repo")
        File(repo, "new.txt").writeText("new\n")
        start(repo, autoPull = listOf(repo.path))
        // The message is cleared first. A click with an empty message must do nothing, which the
        // single Add Fertig checked below confirms.
        rule.onNodeWithText("Upload").performTextReplacement("")
        rule.onNodeWithText("Bereitstellen").performClick()
        rule.onNodeWithText("").performTextReplacement("Meine \"Nachricht\"")
        rule.onNodeWithText("Bereitstellen").performClick()
        waitForLog("\nUpload Fertig\n")
        assertEquals("Meine \"Nachricht\"", remoteSubject(repo))
        val log = AppState.outputLines
        assertEquals(1, log.count { it == "\nAdd Fertig\n" })
        // A smaller index means newer, so push sits above commit and commit above add.
        assertTrue(log.indexOf("\nUpload Fertig\n") < log.indexOf("\nCommit Fertig\n"))
        assertTrue(log.indexOf("\nCommit Fertig\n") < log.indexOf("\nAdd Fertig\n"))
        // Being enabled again shows that allUpload got back its value from before both locks.
        rule.onNodeWithText("Alle Verzeichnisse Hochladen").assertIsEnabled()
    }

    @Test
    fun hochladenCommitsWithTheDate() {
        val repo = cloneOfNewRemote(tmp.root, "repo")
        File(repo, "new.txt").writeText("new\n")
        start(repo)
        rule.onNodeWithText("Hochladen").performClick()
        waitForLog("\nUpload Fertig\n")
        assertTrue(remoteSubject(repo).matches(Regex("""\d\d\.\d\d\.\d{4} \d\d:\d\d:\d\d""")))
    }

    @Test
    fun pullAndPullAllBringRemoteCommitsIntoTypedFolder() {
        val repo = cloneOfNewRemote(tmp.root, "repo")
        start(tmp.root)
        // Only the text field changes; the pulls run in the typed folder without any chooser pick.
        rule.onNodeWithText(tmp.root.path).performTextReplacement(repo.path)
        pushFromElsewhere(repo, "one.txt")
        // The button labelled Status runs git pull here.
        rule.onNodeWithText("Status").performClick()
        waitForLog("\nGit Pull Fertig\n")
        assertTrue(File(repo, "one.txt").exists())
        pushFromElsewhere(repo, "two.txt")
        // The second Herunterladen is the pull-all button.
        rule.onAllNodesWithText("Herunterladen")[1].performClick()
        waitForLog("\nGit Pull All Fertig\n")
        assertTrue(File(repo, "two.txt").exists())
    }

    @Test
    fun appPullsAutoPullFoldersThenUploadsThemAll() {
        val first = cloneOfNewRemote(tmp.root, "first")
        val second = cloneOfNewRemote(tmp.root, "second")
        pushFromElsewhere(first, "pulled.txt")
        freshState(Settings("https://github.com/", "user", "pass", first.path, listOf(first.path, second.path)))
        // Starts with allUpload off; the final assertIsEnabled checks that the whole run leaves
        // the button enabled.
        AppState.allUpload.value = false
        saveSettings(AppState.settings, settingsFile)
        rule.setContent { App() }
        // App's auto-pull logs an abgerufen line for each folder. The test waits for the second
        // folder's line, then checks the first folder's line and its pulled file.
        waitForLog("${second.path} abgerufen")
        // Text grows with the density alone, not by its square.
        assertEquals(1f, rule.onNodeWithText("Einstellungen").fetchSemanticsNode().layoutInfo.density.fontScale)
        assertTrue(File(first, "pulled.txt").exists())
        assertTrue(AppState.outputLines.contains("${first.path} abgerufen"))

        File(first, "a.txt").writeText("a\n")
        File(second, "b.txt").writeText("b\n")
        rule.onNodeWithText("Upload").performTextReplacement("Alle \"hoch\"")
        rule.onNodeWithText("Alle Verzeichnisse Hochladen").performClick()
        clickYes()
        // Waits for the last directory's upload line; the loop handles the directories in autoPull
        // order.
        waitForLog("${second.path} hochgeladen")
        assertEquals("Alle \"hoch\"", remoteSubject(first))
        assertEquals("Alle \"hoch\"", remoteSubject(second))
        // This header text is written by AllUploadAdded and AllUploadCommitted.
        assertTrue(AppState.outputLines.contains("${first.path} commited"))
        rule.onNodeWithText("Alle Verzeichnisse Hochladen").assertIsEnabled()
    }
}
