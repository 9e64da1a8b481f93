/*
 * Sealed class listing exactly two screens, Home and Settings, each a singleton object.
 */
package org.talradex.gitmanager

sealed class Screen {
    object Home : Screen()
    object Settings : Screen()
}
