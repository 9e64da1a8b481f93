/*
 * Defines the persisted settings record, its JSON save and load, and the settings screen that
 * edits it. The screen keeps its own copy of each field in remembered state. The save button
 * normalises host and user, writes the JSON file, puts a line for this host into the user's
 * .git-credentials and sets git's credential helper to store. The right column manages the
 * autoPull folder list and saves after every add or remove.
 */
package org.talradex.gitmanager

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import java.io.File
import javax.swing.JFileChooser
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Serialized as JSON by saveSettings and read back by loadSettings; no field has a default, so a
 * stored file missing any key fails to decode.
 */
@Serializable
data class Settings(
    val url: String,
    val user: String,
    val password: String,
    val lastArbeitsbereich: String,
    val autoPull: List<String>
)

@Composable
fun SettingsScreen(onBack: () -> Unit) {
	MaterialTheme {
		// Read from settingsFile, or built from fixed defaults when the file does not exist; each
		// save below replaces the whole object through copy.
		var settings by mutableStateOf(loadSettings(settingsFile) ?: Settings("github.com", "user", "pass", "", listOf()))

		// The field states are remembered from the first composition only, so later changes to
		// settings do not reset what the user has typed.
		var url by remember { mutableStateOf(settings.url) }
		var user by remember { mutableStateOf(settings.user) }
		var password by remember { mutableStateOf(settings.password) }
		var arbeitsbereich by remember { mutableStateOf(settings.lastArbeitsbereich) }
		var autoPull by remember { mutableStateOf(settings.autoPull) }

		Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.End) {
			Button(
				onClick = onBack,
				content = { Text("Zurück") }
			)
		}
		Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
			Column(
				modifier = Modifier.padding(16.dp).fillMaxHeight(),
				verticalArrangement = Arrangement.Top,
				horizontalAlignment = Alignment.Start
			) {
				CenteredText("URL:", customTypography.bodyMedium)
				TextField(
					value = url,
					onValueChange = { url = it },
					modifier = ModTextField().width(300.dp),
					textStyle = customTypography.bodyMedium,
					singleLine = true,
				)
				CenteredText("eMail:", customTypography.bodyMedium)
				TextField(
					value = user,
					onValueChange = { user = it },
					modifier = ModTextField().width(300.dp),
					textStyle = customTypography.bodyMedium,
					singleLine = true,
				)
				CenteredText("Password (PAT):", customTypography.bodyMedium)
				TextField(
					value = password,
					onValueChange = { password = it },
					modifier = ModTextField().width(300.dp),
					textStyle = customTypography.bodyMedium,
					singleLine = true,
				)
				Spacer(Modifier.height(16.dp))
				Button(
					onClick = {
						// Reduce the URL to the bare host and encode "@" so both fit into a credential URL
						url = url.replace("https://", "").replace("http://", "").replace("www", "").replace("/", "")
						user = user.replace("@", "%40")
						settings = settings.copy(url = url)
						settings = settings.copy(user = user)
						settings = settings.copy(password = password)
						saveSettings(settings, settingsFile)

						val home = System.getProperty("user.home")

						val gitcredentials = File(home + pathSeparator + ".git-credentials")
						val credentials = "https://$user:$password@$url"
						if (!gitcredentials.exists()) {
							// The file is created if absent; an older line for this host is
							// replaced, the lines for other hosts are kept.
							gitcredentials.createNewFile()
						}
						val others = gitcredentials.readLines().filter { it.isNotBlank() && !it.endsWith("@$url") }
						gitcredentials.writeText((others + credentials).joinToString("\n", postfix = "\n"))
						runCommand("git config --global credential.helper store", home)
					},
					content = { Text("Speichern & Credentials eintragen") }
				)
			}
			Column(
				modifier = Modifier.padding(16.dp).fillMaxHeight(),
				verticalArrangement = Arrangement.Top,
				horizontalAlignment = Alignment.Start
			) {
				CenteredText("Auto aktualisierung (alle hochladen): ", customTypography.bodyMedium)
				Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
					// If the chooser is cancelled, the current non-empty text of this field is
					// still what gets added.
					TextField(
						value = arbeitsbereich,
						onValueChange = { arbeitsbereich = it },
						modifier = ModTextField(),
						textStyle = customTypography.bodySmall,
						singleLine = true,
					)
					// Opens a directory-only chooser that starts at the typed path; afterwards a
					// non-empty path is appended to autoPull and saved, even if it is already
					// listed, so duplicates can build up.
					Button(
						onClick = {
							val chooser = JFileChooser()
							chooser.currentDirectory = File(arbeitsbereich)
							chooser.fileSelectionMode = JFileChooser.DIRECTORIES_ONLY
							if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
								arbeitsbereich = chooser.selectedFile.absolutePath
							}
							if (arbeitsbereich.isNotEmpty()) {
								autoPull += arbeitsbereich
								settings = settings.copy(autoPull = autoPull)
								saveSettings(settings, settingsFile)
							}
						},
						modifier = ModButton(),
						content = { Text("Browse...") }
					)
				}
				// Bordered box holding the scrollable list of autoPull folders.
				Row(Modifier.fillMaxHeight().padding(8.dp).border(2.dp, Color.Gray), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
					Column(
						modifier = Modifier.fillMaxWidth().fillMaxHeight().padding(8.dp),
						verticalArrangement = Arrangement.Top,
						horizontalAlignment = Alignment.Start
					) {
						LazyColumn(Modifier.fillMaxHeight()) {
							// Rows are addressed by position, so a deletion shifts later entries
							// up one index.
							items(autoPull.size) { index ->
								Row(Modifier.fillMaxWidth().padding(start = 4.dp, top = 0.dp, end = 10.dp, bottom = 0.dp), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
									Button(
										onClick = {
											if (autoPull[index].isNotEmpty()) {
												// Removes every entry equal to the clicked one, not
												// just that position: deleting index 0 of ["a", "b",
												// "a"] leaves ["b"].
												autoPull = autoPull.filter { it != autoPull[index] }
												settings = settings.copy(autoPull = autoPull)
												saveSettings(settings, settingsFile)
											}
										},
										modifier = ModButton(),
										content = { Text("Löschen") }
									)
									CenteredText(autoPull[index], customTypography.bodyMedium)
								}
							}
						}
					}
				}
			}
		}
	}
	Row(ModFillMaxWidth(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {

	}
}

/**
 * Overwrites the file with pretty-printed JSON of all fields; a new Json configuration is built on
 * each call, and ignoreUnknownKeys only affects decoding.
 */
fun saveSettings(settings: Settings, file: File) {
	val json = Json {
		prettyPrint = true
		ignoreUnknownKeys = true
		encodeDefaults = true
	}
	file.writeText(json.encodeToString(settings))
}

/**
 * Returns null when the file is absent so callers can use defaults; unknown keys are skipped, but
 * malformed JSON or a missing field makes decodeFromString throw instead of returning null.
 */
fun loadSettings(file: File): Settings? {
	return if (file.exists()) {
		val json = Json {
			ignoreUnknownKeys = true
			encodeDefaults = true
		}
		json.decodeFromString<Settings>(file.readText())
	} else {
		null
	}
}
