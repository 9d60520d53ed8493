/*
 * Suspends while the auth manager restores its saved session from context.
 */
package app.vpn2

import android.content.Context

suspend fun initCoroutine(service: DesktopAuthManager, context: Context) {
    service.restoreSession(context)
}
