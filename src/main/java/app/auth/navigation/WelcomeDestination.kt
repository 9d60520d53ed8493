/*
 * Shows the welcome screen and wires its two buttons to launchers that open the web sign-in and
 * sign-up pages. The device strings are passed along so they can be added to the page URL.
 */
package app.auth.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import app.screens.WelcomeScreen

/**
 * Welcome screen — sign in / sign up entry point.
 */
class WelcomeDestination(
    private val context: Context,
    private val deviceFingerprint: String?,
    private val hardwareId: String?,
    private val deviceName: String?,
    private val osInfo: String?,
    private val appVersion: String?,
) {
    @Composable
    operator fun invoke(
        backStackEntry: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        // Keyed on context and the device strings, so new device values build a new launcher
        // with those values.
        val onSignIn: () -> Unit = remember(context, deviceFingerprint, hardwareId, deviceName, osInfo, appVersion) {
            // Kind 0 opens the sign-in path; the URL carries device parameters only if both
            // fingerprint and hardware id are non-null.
            AuthLinkLauncher(context, deviceFingerprint, hardwareId, deviceName, osInfo, appVersion, kind = 0)
        }
        val onSignUp: () -> Unit = remember(context, deviceFingerprint, hardwareId, deviceName, osInfo, appVersion) {
            AuthLinkLauncher(context, deviceFingerprint, hardwareId, deviceName, osInfo, appVersion, kind = 1)
        }
        
        // The Get Started button leads to the sign-up page.
        WelcomeScreen(
            onSignInClick = onSignIn,
            onGetStartedClick = onSignUp
        )
    }
}
