/*
 * Shared helpers for a Compose desktop UI: fixed text styles and padding modifiers, a yes/no
 * question window, a shell command runner and a branch drop-down. runCommand runs a command in a
 * working directory and returns everything it printed as one string. BranchSelector takes text in
 * which each line names a branch and a leading '*' marks the current one, and turns it into
 * drop-down entries. The selected branch lives with the caller, which gets each choice through
 * onBranchSelected. Dialog keeps its own open flag and reports the user's answer through onResult.
 */
package org.talradex.gitmanager

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Button
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogWindow
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.rememberDialogState
import java.io.File

// os.name on Windows carries a version suffix (e.g. "Windows 10")
val pathSeparator = if(System.getProperty("os.name").lowercase().startsWith("windows")) "\\" else "/"

@Composable
fun CenteredText(text: String, textStyle: TextStyle){
    // The box is 40dp tall and wrapContentSize(BottomStart) pins the text to its lower-left
    // corner, so labels of different font sizes line up along the bottom of a row.
    Box(
        modifier = Modifier.height(40.dp).wrapContentSize(Alignment.BottomStart).padding(start = 2.dp, top = 8.dp, end = 0.dp, bottom = 4.dp),
        contentAlignment = Alignment.TopStart
    )
    {
        Text(text,style = textStyle)
    }
}

/**
 * Each of these helpers builds a new Modifier chain on every call, so callers can append further
 * modifiers without affecting other users.
 */
fun ModButton(): Modifier {
    return Modifier.wrapContentSize(Alignment.Center).padding(start = 2.dp, top = 4.dp, end = 0.dp, bottom = 4.dp)
}

fun ModFillMaxWidth(): Modifier {
    return Modifier.fillMaxWidth().padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
}

fun ModTextField(): Modifier {
    return Modifier.border(1.dp, Color.White).wrapContentSize(Alignment.Center)
}

/**
 * Every style is white, so text stays readable on the dark colour scheme that Dialog applies.
 */
val customTypography = Typography(
    titleLarge = TextStyle(color = Color.White, fontSize = 24.sp, fontFamily = FontFamily.Serif),
    bodyLarge = TextStyle(color = Color.White, fontSize = 18.sp, fontFamily = FontFamily.SansSerif),
    bodyMedium = TextStyle(color = Color.White, fontSize = 12.sp, fontFamily = FontFamily.SansSerif),
    bodySmall = TextStyle(color = Color.White, fontSize = 10.sp, fontFamily = FontFamily.SansSerif)
)


@Composable
fun Dialog( message: String, onResult: (Boolean) -> Unit) {
    // Because the flag is remembered, the window stays closed once it is set false, for as long as
    // this call stays in composition. Closing the window with its own close button hides it
    // without ever calling onResult.
    var isDialogOpen by remember { mutableStateOf(true) }

    if (isDialogOpen) {
        DialogWindow(onCloseRequest = {isDialogOpen = false },rememberDialogState(position = WindowPosition(Alignment.Center)), title = "Question")
            {
                MaterialTheme(colorScheme = darkColorScheme(), typography = customTypography){
                Scaffold {
                    Column(ModFillMaxWidth()) {
                        Text(message,style = customTypography.bodyMedium)
                        Spacer(modifier = Modifier.height(6.dp))
                            Row(modifier = Modifier.fillMaxWidth().padding(8.dp), horizontalArrangement = Arrangement.Start) {
                                // The window is hidden before onResult runs, so a callback that
                                // throws still leaves it closed.
                                Button({isDialogOpen = false;onResult(true)}){Text("Yes")}
                                Button({isDialogOpen = false;onResult(false)}){Text("No")}
                            }
                    }
                }
            }
        }
    }
}


// With args, command is the program and args are handed to it as they are, without a shell.
fun runCommand(command: String, workingDir: String, vararg args: String): String{
    // This check matches any os.name containing "win", so it is looser than the prefix test used
    // for pathSeparator.
    val isWindows = System.getProperty("os.name").lowercase().contains("win")
    val dir = File(workingDir)
    // If the directory is missing, the caller gets this message back as though it were command
    // output.
    if (dir.exists()) {
        val process =
                ProcessBuilder(if (args.isNotEmpty()) listOf(command, *args) else if (isWindows) listOf("cmd.exe", "/c", command) else listOf("sh", "-c", command))
                    .directory(dir)
                    .redirectErrorStream(true)
                    .start()
                // readText blocks the calling thread until the process closes its output, so
                // calling this from the UI thread freezes the UI.
                return process.inputStream.bufferedReader().use { it.readText() }
            }
    return "Directory not exists!"
}



@Composable
fun BranchSelector(branchOutput: String, selectedBranch: String, onBranchSelected: (String) -> Unit) {
    val parsed = branchOutput.lines().filter { it.isNotBlank() }
    // A line such as "* main" becomes "main", and blank lines were already dropped, so indexes in
    // parsed and branches match.
    val branches = parsed.map { it.trim().removePrefix("*").trim() }
    // The line starting with '*' marks the current branch
    val activeBranchIndex = parsed.indexOfFirst { it.trim().startsWith("*") }
    // If no line is marked with '*', the first branch becomes the default.
    val defualtSelect = if (activeBranchIndex >= 0) activeBranchIndex else 0

    var expanded by remember { mutableStateOf(false) }

    // The Unit key makes this run only on first composition, and it fills in a branch only when
    // the caller has none. Later changes to branchOutput do not re-select.
    LaunchedEffect(Unit){
        if(selectedBranch.isEmpty() && branches.isNotEmpty()){
            onBranchSelected(branches[defualtSelect])
        }
    }

    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = { expanded = !expanded }
    ) {
        TextField(
            value = selectedBranch,
            onValueChange = { onBranchSelected(it) },
            modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable,true),
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) }
        )
        ExposedDropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            // Choosing an entry reports the branch and then collapses the menu.
            branches.forEach { branch ->
                DropdownMenuItem(
                    text = { Text(branch, style = customTypography.bodyMedium) },
                    onClick = {
                        onBranchSelected(branch)
                        expanded = false
                    }
                )
            }
        }
    }
}
