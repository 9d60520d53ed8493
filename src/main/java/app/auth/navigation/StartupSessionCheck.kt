/*
 * A suspend block that, after a 100 ms delay, checks the login state and, when logged in,
 * navigates to "main" while popping "welcome" inclusively, so back does not return to the welcome
 * screen. Otherwise it only logs.
 */
package app.auth.navigation

import android.util.Log
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import app.vpn.model.DeviceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class StartupSessionCheck(
    private val navController: NavHostController,
    private val isLoggedInState: State<Boolean>,
    private val sessionState: State<DeviceInfo?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(100)
        readLoginState(isLoggedInState)
        // The session value is read but not used.
        sessionState.value
        if (isLoggedInState.value) {
            sessionState.value
            navController.navigate("main") {
                popUpTo("welcome") { inclusive = true }
            }
        } else {
            Log.d("AuthNavigation", "\uD83D\uDEAA No active session - showing welcome screen")
        }
    }
}
