/*
 * Retries disconnectMiddleware after 5, 10 and 30 seconds and clears the settings store on the
 * first success; disconnectJob is reset in every outcome.
 */
package app.tunnel

import kotlinx.coroutines.delay

internal suspend fun retryBackoff(owner: RealVPNManager, config: ConnectionConfig) {
    try {
        val delays = listOf(5_000L, 10_000L, 30_000L)
        for (ms in delays) {
            delay(ms)
            if (owner.disconnectMiddleware(config, false)) { owner.settingsStore.clear(); return }
        }
    } catch (e: Exception) {
        // A failed attempt ends the retries without further handling.
    } finally {
        owner.disconnectJob = null
    }
}
