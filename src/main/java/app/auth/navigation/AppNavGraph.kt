/*
 * Registers three navigation routes, "welcome", "main" and "check_for_updates", on a
 * NavGraphBuilder by implementing the builder function type, so an instance can be passed wherever
 * a graph-building lambda is expected. Each route builds a destination object from the constructor
 * values and invokes it with the animated scope and the back stack entry.
 */
package app.auth.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import app.vpn.Server
import app.settings.FilterSettings
import app.vpn2.DesktopAuthManager
import kotlinx.coroutines.CoroutineScope

class AppNavGraph(
    private val context: Context,
    private val appName: String?,
    private val userEmail: String?,
    private val appVersion: String?,
    private val userId: String?,
    private val userName: String?,
    private val isPremium: State<Boolean>,
    private val onUpgradeClick: () -> Unit,
    private val coroutineScope: CoroutineScope,
    private val authManager: DesktopAuthManager,
    private val navController: NavHostController,
    private val onConnect: (Server?, FilterSettings?) -> Unit,
    private val onLogout: () -> Unit,
    private val onSettingsClick: () -> Unit,
    private val sessionState: MutableState<Int>,
    private val authState: MutableState<Int>,
) : (NavGraphBuilder) -> Unit {
    override fun invoke(builder: NavGraphBuilder) {
        builder.composable("welcome") {
            WelcomeDestination(context, appName, userEmail, appVersion, userId, userName)(this, it)
        }
        builder.composable("main") {
            // isPremium is a State read inside the destination's composable, so the main route
            // uses the current premium flag at composition rather than a value captured when the
            // graph was built.
            AuthGraphContent(
                isPremium.value,
                onUpgradeClick,
                coroutineScope,
                authManager,
                context,
                navController,
                onConnect,
                onLogout,
                onSettingsClick,
                sessionState,
                authState,
            )(this, it)
        }
        // The update check route reads isPremium the same way, at composition.
        builder.composable("check_for_updates") {
            UpdateCheckScreenRoute(isPremium.value, navController, onUpgradeClick)(this, it)
        }
    }
}
