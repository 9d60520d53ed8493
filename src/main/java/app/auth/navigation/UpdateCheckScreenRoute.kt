/*
 * Builds the update-check destination's content, giving CheckForUpdatesScreen a NavigationAction
 * bound to the controller.
 */
package app.auth.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.screens.CheckForUpdatesScreen
import app.ui.NavigationAction

/** Destination content of the auth NavHost that shows [CheckForUpdatesScreen]. */
fun UpdateCheckScreenRoute(
    darkTheme: Boolean,
    navController: NavHostController,
    onDismiss: () -> Unit,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val navigationActions = remember(navController) {
        // Remembered per controller, so recompositions reuse it until navController changes;
        // darkTheme stays the value captured when this route was built.
        NavigationAction(navController, 1)
    }
    CheckForUpdatesScreen(
        darkTheme = darkTheme,
        navigationActions = navigationActions,
        onDismiss = onDismiss,
    )
}
