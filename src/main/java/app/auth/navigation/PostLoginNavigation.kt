/*
 * Restores the saved session, then navigates to welcome as a single-top entry, with popUpTo
 * options for the welcome, auth and login routes.
 */
package app.auth.navigation

import android.content.Context
import androidx.navigation.NavHostController
import app.vpn2.DesktopAuthManager

suspend fun PostLoginNavigation(
    authState: DesktopAuthManager,
    context: Context,
    navController: NavHostController
) {
    try {

        authState.restoreSession(context)


            navController.navigate("welcome") {
                launchSingleTop = true
                restoreState = false
                popUpTo("welcome") { inclusive = false }
                popUpTo("auth") { inclusive = true }
                popUpTo("login") { inclusive = true }
            }

    } catch (e: Exception) {
        // If the restore or the first navigation throws, welcome opens with no back-stack popping.
        // An exception thrown here propagates to the caller.
        e.message

        // Fallback to simple navigation
        navController.navigate("welcome") {
            launchSingleTop = true
            restoreState = false
        }
    }
}
