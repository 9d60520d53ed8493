/*
 * Calls validateSession and discards its result; exceptions are caught and ignored.
 */
package app.ui

import app.vpn2.DesktopAuthManager

suspend fun serverCheckCoroutine(authManager: DesktopAuthManager) {
    try {
        val result = authManager.validateSession()
        result
    } catch (e: Exception) {
        e.message
    }
}
