/*
 * Builds the application window from nested composable lambdas. mainWindow opens a Window whose
 * content is theme. theme wraps scaffold in a dark MaterialTheme with customTypography, and
 * scaffold passes scaffoldContent to Scaffold, which renders App. The properties initialize top to
 * bottom, so each one must be declared after the one it refers to.
 */
package org.talradex.gitmanager

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.rememberWindowState

internal object ComposableSingletonsMainKt {
    /**
     * The PaddingValues from Scaffold go unused, so App gets no inner padding.
     */
    val scaffoldContent: @Composable (PaddingValues) -> Unit = {
        App()
    }

    val scaffold: @Composable () -> Unit = {
        Scaffold(content = scaffoldContent)
    }

    /**
     * If this property were declared above scaffold, it would read scaffold before that property
     * is initialized and get null.
     */
    val theme: @Composable FrameWindowScope.() -> Unit = {
        MaterialTheme(
            colorScheme = darkColorScheme(),
            typography = customTypography,
            content = scaffold
        )
    }

    // Maximized main window; closing it exits the application
    val mainWindow: @Composable ApplicationScope.() -> Unit = {
        Window(
            onCloseRequest = ::exitApplication,
            icon = painterResource("icons/app_icon.png"),
            state = rememberWindowState(placement = WindowPlacement.Maximized),
            title = "GitManager",
            content = theme
        )
    }
}
