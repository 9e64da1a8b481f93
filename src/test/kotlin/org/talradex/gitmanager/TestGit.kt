package org.talradex.gitmanager

import java.awt.Container
import java.awt.Window
import java.io.File
import javax.swing.JFileChooser
import javax.swing.SwingUtilities
import kotlin.concurrent.thread

/** Runs git in dir and returns its trimmed output; fails when git fails. */
fun git(dir: File, vararg args: String): String {
    val process = ProcessBuilder(listOf("git") + args).directory(dir).redirectErrorStream(true).start()
    val output = process.inputStream.bufferedReader().readText()
    check(process.waitFor() == 0) { "git ${args.joinToString(" ")}: $output" }
    return output.trim()
}

/** A bare remote "<name>.git" in root holding one commit, and its clone "<name>" beside it. */
fun cloneOfNewRemote(root: File, name: String): File {
    val seed = File(root, "$name-seed").apply { mkdirs() }
    git(seed, "init", "-q", "-b", "master")
    File(seed, "README").writeText("seed\n")
    git(seed, "add", ".")
    git(seed, "commit", "-q", "-m", "seed")
    git(root, "clone", "-q", "--bare", seed.path, "$name.git")
    git(root, "clone", "-q", "$name.git", name)
    return File(root, name)
}

/** Commits file on the remote of clone through a second clone, as another user would. */
fun pushFromElsewhere(clone: File, file: String) {
    val other = File(clone.parentFile, "${clone.name}-other")
    if (!other.exists()) git(clone.parentFile, "clone", "-q", git(clone, "remote", "get-url", "origin"), other.path)
    File(other, file).writeText("$file\n")
    git(other, "add", ".")
    git(other, "commit", "-q", "-m", file)
    git(other, "push", "-q")
}

/** Clean log and settings, buttons as after a start; no settings.json in the working directory. */
fun freshState(settings: Settings = Settings("https://github.com/", "user", "pass", "", listOf())) {
    settingsFile.delete()
    AppState.settings = settings
    AppState.outputLines.clear()
    AppState.enableAll()
    AppState.allUpload.value = settings.autoPull.isNotEmpty()
}

/** Answers the next folder chooser from another thread: approves dir, or cancels when dir is null. */
fun answerChooser(dir: File?) = thread(isDaemon = true) {
    while (true) {
        val chooser = Window.getWindows().filter { it.isShowing }.firstNotNullOfOrNull { findChooser(it) }
        if (chooser != null) {
            SwingUtilities.invokeLater {
                if (dir == null) chooser.cancelSelection() else {
                    chooser.selectedFile = dir
                    chooser.approveSelection()
                }
            }
            return@thread
        }
        Thread.sleep(100)
    }
}

private fun findChooser(c: Container): JFileChooser? =
    c as? JFileChooser ?: c.components.filterIsInstance<Container>().firstNotNullOfOrNull { findChooser(it) }
