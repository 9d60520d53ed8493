package app.auth.navigation

import android.util.Log
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import app.vpn.model.DeviceInfo
import app.vpn2.DesktopAuthManager
import kotlinx.coroutines.delay

suspend fun AuthRedirectEffect(
    navController: NavHostController,
    authManager: DesktopAuthManager,
    userState: State<DeviceInfo?>,
    isLoggedIn: State<Boolean>
) {
    val currentRoute = navController.currentDestination?.route
    val user = userState.value

    // Leaves the welcome screen only when the passed state says logged in, a user is present and
    // the current route is "welcome".
    if (isLoggedIn.value && user != null && currentRoute == "welcome") {

        delay(100)
        // Re-check the auth manager after the delay before leaving the welcome screen
        if (authManager.isLoggedIn.value && authManager.user.value != null) {
            try {
                // Popping "welcome" keeps back from returning to it; launchSingleTop keeps a
                // second "main" entry off the stack if "main" is already on top.
                navController.navigate("main") {
                    popUpTo("welcome") { inclusive = true }
                    launchSingleTop = true
                    restoreState = false
                }
            } catch (e: Exception) {
                e.message
                // On failure, waits 200 ms and retries once; a second failure is ignored.
                delay(200)
                try {
                    navController.navigate("main") { popUpTo("welcome") { inclusive = true } }
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    } else if (!isLoggedIn.value && currentRoute == "main") {
        // Popping "main" inclusively means back from welcome cannot return to it.
        try {
            navController.navigate("welcome") { popUpTo("main") { inclusive = true } }
        } catch (e: Exception) {
            Log.e("AuthNavigation", "❌ Navigation to welcome error: ${e.message}")
        }
    } else {
        // Covers every other case, including logged in without a user.
        Log.d(
            "AuthNavigation",
            "🔄 No navigation needed - isLoggedIn: ${isLoggedIn.value}, hasUser: ${user != null}, currentRoute: $currentRoute"
        )
    }
}
