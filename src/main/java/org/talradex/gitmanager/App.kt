/*
 * Builds the window's main content and drives git from it. App starts the auto-pull of the
 * configured folders, sets the UI density from the screen resolution and hands its scope to
 * AppContent. HomeScreen holds the form state and turns each button into git commands run off the
 * UI thread. Commands that log go through runCmd: it locks the controls through RunCmdStart, runs
 * the command, prepends the non-blank output and a done marker with addLines, then unlocks.
 * AppState.outputLines is the shared log, with the newest block at index 0, and
 * AppState.enabledAll and allUpload gate the buttons.
 */
package org.talradex.gitmanager

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import java.awt.Toolkit
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Relative path, resolved against the JVM working directory.
 */
val settingsFile = File("settings.json")

/**
 * Root composable: everything below it reads the adjusted density, and AppContent receives the
 * scope remembered here.
 */
@Composable
fun App() {

    // Bound to App's composition, so jobs launched on it, the auto-pull included, are cancelled
    // when App leaves the composition.
    val scope = rememberCoroutineScope()
    // Read on each composition and passed whole to AutoPullJob, so a pull works with the settings
    // current when it was launched.
    val settings = AppState.settings
    // Launched each time App composes, on the IO dispatcher, so the pull does not block the UI
    // thread.
    scope.launch(Dispatchers.IO) { AutoPullJob(settings).run() }

    // Scale density and font size to the screen resolution (96 dpi = 1.0)
    val scale = Toolkit.getDefaultToolkit().screenResolution / 96f
    // Density follows the screen, e.g. 144 dpi gives 1.5; text scales with it, so font scale stays 1.
    val maxDensity = Density(scale)
    // Overrides LocalDensity for the whole subtree. appPullsAutoPullFoldersThenUploadsThemAll
    // checks that the resulting fontScale is 1.
    CompositionLocalProvider(LocalDensity provides maxDensity) {
        AppContent(scope)
    }
}

/**
 * Each call prepends one block at index 0, so the newest block sits at the top of the log. Within
 * a block the order is kept and text follows the output: lines [a, b] with text T give a, b, T
 * above all older entries.
 */
fun addLines(lines: List<String>, text: String) {
    AppState.outputLines.add(0, text)
    // Walking the output backwards while inserting at 0 restores its order: for [a, b], b goes in
    // first and then a above it.
    for (line in lines.reversed())
        AppState.outputLines.add(0, line)
}

/**
 * Runs cmd in arbeitsbereich off the UI thread, drops blank output lines, and logs them followed
 * by msg. With args, cmd is the program and args its arguments, as runCommand takes them. The start
 * and done hooks run on the Main dispatcher. Returns the launched job, so a caller can wait for it.
 */
fun runCmd(cmd: String, msg: String, arbeitsbereich: String, scope: CoroutineScope, vararg args: String) =
    scope.launch(Dispatchers.IO) {
        // Read before RunCmdStart, so runCmdEnableAll receives the allUpload value from before this
        // command started.
        val boState = AppState.allUpload.value
        // Locks the controls through RunCmdStart on the Main dispatcher before the command starts.
        // The unlock comes only after the log is written, so code that waits for the marker and
        // for enabled controls, as the tests do, sees the whole block.
        withContext(Dispatchers.Main) { RunCmdStart().run() }
        val lines = runCommand(cmd, arbeitsbereich, *args)
            .lines().filter { it.isNotBlank() }
        // Runs before the unlock below, so the done marker is in the log by the time the controls
        // are enabled again.
        addLines(lines, msg)
        withContext(Dispatchers.Main) { runCmdEnableAll(boState) }
    }
/**
 * Main form: working folder, clone URL, branch, commit message and the git buttons on the left,
 * with the shared log beside them. Every git action here uses lastArbeitsbereich, the text field's
 * value, as its working directory.
 */
@Composable
fun HomeScreen(onNavigate: (Screen) -> Unit, scope: CoroutineScope) {
    // Starts from AppState.settings. The folder handlers replace it with updated copies that they
    // save, and the upload-all dialog takes its autoPull list from it.
    var settings = AppState.settings


    // lastArbeitsbereich holds the text field and arbeitsbereich holds the last chooser result.
    // Both start from the saved setting.
    var lastArbeitsbereich by remember { mutableStateOf(settings.lastArbeitsbereich) }
    var arbeitsbereich by remember { mutableStateOf(settings.lastArbeitsbereich) }
    // Edits stay in this state only; the saves on this screen change lastArbeitsbereich alone.
    var url by remember { mutableStateOf(settings.url) }
    // Default message. Bereitstellen and the upload-all button do nothing while it is empty, and
    // the tests find the field by this text.
    var nachricht by remember { mutableStateOf("Upload") }
    // Empty until a branch is picked in BranchSelector; switching and deleting are skipped while
    // it is empty.
    var selectedBranch by remember { mutableStateOf("") }
    // Shows the delete confirmation; only the delete button sets it, and only for a branch that
    // may be deleted.
    var isDialogOpen by remember { mutableStateOf(false) }
    // Shows the upload-all confirmation; it is set only when the message is not empty.
    var isDialogUploadOpen by remember { mutableStateOf(false) }
    // All work launched from this screen uses this scope, which is cancelled when HomeScreen
    // leaves the composition.
    val scope2 = rememberCoroutineScope()

    // Settings button, on its own right-aligned row; like most buttons here it is disabled while
    // AppState.enabledAll is false.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
        Button(
            onClick = { onNavigate(Screen.Settings) },
enabled = AppState.enabledAll.value
        ) {
            // The label comes from ComposableSingletonsAppKt; the tests find this button by the
            // text Einstellungen.
            ComposableSingletonsAppKt.settingsButtonText(this)
        }
    }
    // The left column holds the controls, and the log column follows in the same row.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start) {
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .padding(8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            CenteredText("Arbeitsbereich: ", customTypography.bodyMedium)
            Row(modifier = Modifier.padding(8.dp), horizontalArrangement = Arrangement.Start) {
                // Typing changes lastArbeitsbereich directly, so branch listing, switching,
                // commits and pulls use the typed path even without the chooser. Nothing is saved
                // until a folder is chosen.
                TextField(
                    value = lastArbeitsbereich,
                    onValueChange = {
                        lastArbeitsbereich = it
                    },
                    modifier = ModTextField(),
                    textStyle = customTypography.bodySmall,
                    singleLine = true
                )
                // Folder button, found as ... in the tests: picks a directory, saves it as
                // lastArbeitsbereich and lists its branches in the log.
                Button(
                    onClick = {
                        val chooser = javax.swing.JFileChooser().apply {
                            // The chooser opens at the typed path.
                            currentDirectory = File(lastArbeitsbereich)
                            fileSelectionMode =
                                javax.swing.JFileChooser.DIRECTORIES_ONLY
                        }
                        val result = chooser.showOpenDialog(null)
                        if (result == javax.swing.JFileChooser.APPROVE_OPTION) {
                            // Only an approved choice replaces arbeitsbereich; on cancel it keeps
                            // the earlier pick or the saved setting.
                            arbeitsbereich = chooser.selectedFile.absolutePath
                        }
                        if(arbeitsbereich.isNotEmpty()) {
                            // Runs on cancel too whenever arbeitsbereich is set. With /a saved and
                            // /b typed, cancelling puts /a back in the field, saves /a and lists
                            // the branches of /a.
                            lastArbeitsbereich = arbeitsbereich
                            // The copy is kept in the local settings variable. AppState.settings
                            // is not reassigned here.
                            settings = settings.copy(lastArbeitsbereich = lastArbeitsbereich)
                            // Written to settings.json in the working directory; the test reads it
                            // back with loadSettings and expects the chosen path.
                            saveSettings(settings, settingsFile)
                            // Logged through runCmd, so the branch lines, for example * master,
                            // appear above the marker. The controls stay locked while git runs.
                            runCmd("git branch", "\nBranch auflisten Fertig\n", lastArbeitsbereich, scope2)
                        }
                    },
                    modifier = ModButton(),
enabled = AppState.enabledAll.value
                ) {
                    ComposableSingletonsAppKt.chooseFolderButtonText(this)
                }
            }
            CenteredText("URL: ", customTypography.bodyMedium)
            Row(modifier = Modifier.padding(8.dp), horizontalArrangement = Arrangement.Start) {
                TextField(
                    value = url,
                    onValueChange = {
                        url = it
                    },
                    modifier = ModTextField().width(250.dp),
                    textStyle = customTypography.bodyMedium,
                    singleLine = true
                )
                // Clone button, the first Herunterladen in the tests. It needs a non-empty URL,
                // lets the user pick the target folder as the folder button does, then clones
                // there.
                Button(
                    onClick = {
                        if(url.isNotEmpty()) {
                            val chooser = javax.swing.JFileChooser().apply {
                                currentDirectory = File(lastArbeitsbereich)
                                fileSelectionMode =
                                    javax.swing.JFileChooser.DIRECTORIES_ONLY
                            }
                            val result = chooser.showOpenDialog(null)
                            if (result == javax.swing.JFileChooser.APPROVE_OPTION) {
                                arbeitsbereich = chooser.selectedFile.absolutePath
                            }
                            // As with the folder button, a cancelled chooser still saves the
                            // earlier pick again. No branches are listed here.
                            if(arbeitsbereich.isNotEmpty()) {
                                lastArbeitsbereich = arbeitsbereich
                                settings = settings.copy(lastArbeitsbereich = lastArbeitsbereich)
                                saveSettings(settings, settingsFile)
                            }
                            // The clone runs inside the working directory, so git puts the
                            // repository in a new subfolder named after the URL. Its output is not
                            // written to the log, and runCmdStart is not called.
                            scope2.launch(Dispatchers.IO) {
                                val cmd = "git clone $url"
                                runCommand(cmd, lastArbeitsbereich)
                            }
                        }
                    },
                    modifier = ModButton(),
enabled = AppState.enabledAll.value
                ) {
                    ComposableSingletonsAppKt.cloneButtonText(this)
                }
            }
            CenteredText("Branch: ", customTypography.bodyMedium)
            Row(modifier = Modifier.padding(8.dp), horizontalArrangement = Arrangement.Start) {
                // Runs git synchronously during composition, each time this row recomposes.
                // BranchSelector gets the raw output.
                val gitBranch = runCommand("git branch", lastArbeitsbereich)
                BranchSelector(
                    gitBranch.trimIndent(),
                    selectedBranch,
                    { selectedBranch = it },
                )
                // Switch button, Wechseln in the tests; it does nothing without a selected branch.
                Button(
                    onClick = {
                        if (selectedBranch.isNotEmpty()) {
                            scope2.launch(Dispatchers.IO) {
                                // The branch name is quoted inside the command string. As with the
                                // clone, this runs with no log entry and no lock, so the test
                                // polls git for the current branch instead.
                                val cmd = "git switch \"$selectedBranch\""
                                runCommand(cmd, lastArbeitsbereich)
                            }
                        }
                    },
                    modifier = ModButton(),
enabled = AppState.enabledAll.value
                ) {
                    ComposableSingletonsAppKt.switchButtonText(this)
                }
            }
            Row(modifier = Modifier.padding(8.dp), horizontalArrangement = Arrangement.Start) {
                // Only opens the confirmation; nothing is deleted until Yes.
                Button(
                    onClick = {
                        // The main branches must not be deleted
                        if (selectedBranch.isNotEmpty() && selectedBranch != "master" && selectedBranch != "main") {
                            isDialogOpen = true
                        }
                    },
                    modifier = ModButton(),
enabled = AppState.enabledAll.value
                ) {
                    ComposableSingletonsAppKt.deleteButtonText(this)
                }
                if(isDialogOpen) {
                    // The callback receives true for Yes; the text names the branch selected when
                    // the dialog composes.
                    Dialog("Soll der Branch $selectedBranch Lokal gelöscht werden?") { result ->
                        if(result) {
                            // -D deletes the branch even when it is not merged. git still refuses
                            // to delete the branch that is checked out.
                            runCmd(
                                "git branch -D \"$selectedBranch\"",
                                "\nLokales löschen des Branch $selectedBranch Fertig\n", lastArbeitsbereich, scope2
                            )
                        }
                        // The dialog closes on either answer; the deletion itself continues in the
                        // background.
                        isDialogOpen = false
                    }
                }
            }
            CenteredText("Nachricht: ", customTypography.bodyMedium)
            // Message field plus the Bereitstellen button, which adds, commits with this message
            // and pushes.
            Row(modifier = Modifier.padding(8.dp), horizontalArrangement = Arrangement.Start) {                 TextField(
                value = nachricht,
                onValueChange = {
                    nachricht = it
                },
                modifier = ModTextField().width(250.dp),
                textStyle = customTypography.bodyMedium,
                singleLine = true
            )
                Button(
                    onClick = {
                        if (nachricht.isNotEmpty()) {
                            // Three steps run in order on the IO dispatcher, each logged as its
                            // own block with a marker, so the log reads push, commit, add from top
                            // to bottom.
                            scope2.launch(Dispatchers.IO) {
                                // Locked until runCmd has pushed. runCmd restores the upload flag it
                                // reads, so the flag from before this lock is put back first.
                                val boState = AppState.allUpload.value
                                withContext(Dispatchers.Main) { RunCmdStart().run() }
                                // git add . stages every change under the working directory, new
                                // files included.
                                var lines = runCommand("git add .", lastArbeitsbereich).lines().filter { it.isNotBlank() }
                                addLines(lines, "\nAdd Fertig\n")
                                // The message is passed to runCommand as its own argument after
                                // -m, so spaces and quotes in it reach git as typed. The test
                                // commits a message containing quotes and finds it unchanged on
                                // the remote.
                                lines = runCommand("git", lastArbeitsbereich, "commit", "-m", nachricht).lines().filter { it.isNotBlank() }
                                addLines(lines, "\nCommit Fertig\n")
                                // Switches back to Main before calling runCmd, which moves the
                                // push to IO again.
                                withContext(Dispatchers.Main) { AppState.allUpload.value = boState; runCmd("git push", "\nUpload Fertig\n", lastArbeitsbereich, scope2) }
                            }
                        }
                    },
                    modifier = ModButton(),
enabled = AppState.enabledAll.value
                ) {
                    ComposableSingletonsAppKt.commitButtonText(this)
                }
            }

            // Hochladen button: the same add, commit and push chain as Bereitstellen, with the
            // current time as the message and no check on the message field.
            Row(modifier = Modifier.padding(8.dp), horizontalArrangement = Arrangement.Start) {
                Button(
                    onClick = {
                        scope2.launch(Dispatchers.IO) {
                            val boState = AppState.allUpload.value
                            // One lock covers all three steps. In this chain it ends only with
                            // runCmd's unlock after the push.
                            withContext(Dispatchers.Main) { RunCmdStart().run() }
                            var lines = runCommand("git add .", lastArbeitsbereich).lines().filter { it.isNotBlank() }
                            addLines(lines, "\nAdd Fertig\n")
                            // The commit message is the local time as day.month.year
                            // hour:minute:second on a 24-hour clock.
                            val date = SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(Date())
                            // Unlike Bereitstellen, the message is quoted inside a single command
                            // string. The test checks that the remote subject matches the
                            // dd.MM.yyyy HH:mm:ss pattern.
                            lines = runCommand("git commit -m \"$date\"", lastArbeitsbereich).lines().filter { it.isNotBlank() }
                            addLines(lines, "\nCommit Fertig\n")
                            withContext(Dispatchers.Main) { AppState.allUpload.value = boState; runCmd("git push", "\nUpload Fertig\n", lastArbeitsbereich, scope2) }
                        }
                    },
                    modifier = ModButton(),
enabled = AppState.enabledAll.value
                ) {
                    ComposableSingletonsAppKt.uploadButtonText(this)
                }
            }

            // Gated by AppState.allUpload instead of enabledAll, so RunCmdStart, which clears
            // allUpload, turns this button off as well.
            Button(
                onClick = {
                    if (nachricht.isNotEmpty()) {
                        // The message becomes the commit message for every directory. With an
                        // empty field the dialog does not open.
                        isDialogUploadOpen = true
                    }
                },
                modifier = ModButton(),
                enabled = AppState.allUpload.value
            ) {
                ComposableSingletonsAppKt.uploadAllButtonText(this)
            }
            if(isDialogUploadOpen) {
                // Confirms uploading every autoPull directory with the current message.
                Dialog("Sollen alle Verzeichnisse hochgeladen werden?") { result ->
                    if(result) {
                        // Settings and message are captured when the dialog is confirmed. Edits
                        // made while the loop runs do not reach it.
                        val ss = settings
                        val m = nachricht
                        // Add, commit and push every auto-pull directory
                        scope2.launch(Dispatchers.IO) {
                            // disableEverything runs on Main before the first git command of the
                            // loop.
                            withContext(Dispatchers.Main) { disableEverything() }
                            // Directories are handled one after another in autoPull order. Each
                            // goes fully through add, commit and push before the next, and the UI
                            // is told after every step.
                            for (s in ss.autoPull) {
                                // One reference carries each step's output. Every AllUpload run
                                // completes on Main before withContext returns, so giving element
                                // the next step's output cannot change a block already logged.
                                val lines = Ref.ObjectRef<List<String>>()
                                lines.element =
                                    runCommand("git add .", s).lines().filter { it.isNotBlank() }
                                withContext(Dispatchers.Main) { AllUploadAdded(s, lines).run() }
                                lines.element =
                                    runCommand("git", s, "commit", "-m", m).lines()
                                        .filter { it.isNotBlank() }
                                // Argument form again, so the captured message reaches git
                                // unchanged in every directory.
                                withContext(Dispatchers.Main) { AllUploadCommitted(s, lines).run() }
                                lines.element =
                                    runCommand("git push", s).lines().filter { it.isNotBlank() }
                                withContext(Dispatchers.Main) { AllUploadDone(s, lines).run() }
                            }
                            // Runs once after the last directory, with the settings captured at
                            // confirmation.
                            withContext(Dispatchers.Main) { AllUploadFinish(ss).run() }
                        }
                    }
                    // Closes the dialog on either answer; the loop keeps running on scope2.
                    isDialogUploadOpen = false
                }
            }

            // The tests reach this pull button through the text Status.
            Row(modifier = Modifier.padding(8.dp), horizontalArrangement = Arrangement.Start) {
                Button(
                    onClick = {
                        scope2.launch(Dispatchers.IO) {
                            // runCmd launches its own IO coroutine on scope2; this outer one only
                            // calls it.
                            runCmd("git pull", "\nGit Pull Fertig\n", lastArbeitsbereich, scope2)
                        }
                    },
                    modifier = ModButton(),
                    enabled = AppState.enabledAll.value
                ) {
                    ComposableSingletonsAppKt.pullButtonText(this)
                }
            }
            // Pull-all button, the second Herunterladen in the tests.
            Row(modifier = Modifier.padding(8.dp), horizontalArrangement = Arrangement.Start) {
                Button(
                    onClick = {
                        scope2.launch(Dispatchers.IO) {
                            // --all fetches every remote before merging into the current branch.
                            runCmd("git pull --all", "\nGit Pull All Fertig\n", lastArbeitsbereich, scope2)
                        }
                    },
                    modifier = ModButton(),
                    enabled = AppState.enabledAll.value
                ) {
                    ComposableSingletonsAppKt.pullAllButtonText(this)
                }
            }
        }
        // Shared by the list and the scrollbar, so both show the same scroll position.
        val state = rememberLazyListState()
        // The log column fills the rest of the row, with a 60 dp top inset and a gray 1 dp border.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth()
                .padding(start = 8.dp, top = 60.dp, end = 0.dp, bottom = 0.dp)
                .border(1.dp, Color.Gray),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text("Log: ", style = MaterialTheme.typography.bodyMedium)
            Box {
                // The item count is taken from outputLines.size when the list composes, and
                // logItem looks the line up by its index.
                LazyColumn(modifier = Modifier.fillMaxHeight().fillMaxWidth(), state = state) {
                    // Index 0 is the newest block, so the top of the list shows the latest output.
                    items(AppState.outputLines.size) { index -> ComposableSingletonsAppKt.logItem(this, index) }
                }
                // Drawn over the right edge of the list inside the Box and driven by the same list
                // state.
                VerticalScrollbar(
                    rememberScrollbarAdapter(state),
                    modifier = Modifier.align(Alignment.CenterEnd).fillMaxHeight()
                )
            }
        }
    }
}
