package org.talradex.gitmanager

import kotlinx.serialization.Serializable

/**
 * Property names form the serialized keys, so renaming one changes the stored format.
 */
@Serializable
data class Settings(
    val url: String,
    val user: String,
    val password: String,
    val lastArbeitsbereich: String,
    val autoPull: List<String>
)
