package app.auth

import app.vpn2.DesktopAuthManager

/**
 * Posted on the auth manager's main handler by the start-up status poll: re-publishes the login
 * state it read, on the main thread, so collectors see it once the UI is up.
 */
class AuthStateRunnable(
    private val kind: Int,
    private val manager: DesktopAuthManager,
    private val loggedIn: Boolean
) : Runnable {
    override fun run() {
        when (kind) {
            else -> manager.loggedInState.value = loggedIn
        }
    }
}
