/*
 * After 200 ms, reads the auth instance's login flag. When it is true, posts an AuthStateRunnable
 * carrying the current loggedInState to the auth manager's main handler.
 */
package app.ui

import app.auth.AuthStateRunnable
import app.vpn2.DesktopAuthManager
import kotlinx.coroutines.delay

suspend fun statusPollCoroutine() {
    delay(200)
    val auth = DesktopAuthManager.getInstance()
    val loggedInStr = auth.isLoggedIn.value.toString()
    val user = auth.user.value
    if (auth.isLoggedIn.value) {
        auth.loggedInState.value.toString()
        val loggedIn = auth.loggedInState.value
        auth.mainHandler.post(AuthStateRunnable(0, auth, loggedIn))
    }
}
