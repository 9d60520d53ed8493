/*
 * Builds the composable content for an auth route. VPNNavigation gets the drawer value, a setter
 * for the selected server index, and a remembered submit action that restores the session and
 * navigates.
 */
package app.auth.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.settings.FilterSettings
import app.vpn.Server
import app.vpn2.DesktopAuthManager
import kotlinx.coroutines.CoroutineScope

class AuthGraphContent(
    private val enabled: Boolean,
    private val onBack: () -> Unit,
    private val scope: CoroutineScope,
    private val authState: DesktopAuthManager,
    private val context: Context,
    private val navController: NavHostController,
    private val onContinue: (Server?, FilterSettings?) -> Unit,
    private val onSignUp: () -> Unit,
    private val onConnect: () -> Unit,
    private val drawerState: MutableState<Int>,
    private val selectedServer: MutableState<Int>
) {
    @Composable
    operator fun invoke(
        backStackEntry: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        // Reading .value here makes this composable recompose when the drawer state changes.
        val drawerState = this.drawerState.value
        // Kind 0 writes the passed value, which must be an Int, into selectedServer. It is
        // remembered without keys, so it keeps the first selectedServer for the life of this
        // composition.
        val reducer = remember { StateSetter<Int>(selectedServer, 0) }
        // The action is rebuilt only when one of these four inputs changes; kind 0 launches
        // PostLoginNavigation in scope.
        val onSubmit = remember(scope, authState, context, navController) {
            AuthActions(
                kind = 0,
                fingerprint = scope,
                hardwareId = authState,
                deviceName = context,
                osInfo = navController
            )
        }
        VPNNavigation(
            drawerState,
            { reducer(it) },
            enabled,
            onBack,
            onSubmit,
            onContinue,
            onSignUp,
            onConnect
        )
    }
}
