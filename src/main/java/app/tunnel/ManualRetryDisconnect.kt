package app.tunnel

import android.util.Log

/**
 * Executes a manual retry disconnect; clears settings on success.
 */
internal class ManualRetryDisconnect(private val manager: RealVPNManager) {
    /**
     * Returns success(true) with no active session and success(false) when the disconnect call
     * fails. It returns failure only on an exception.
     */
    suspend fun run(): Result<Boolean> {
        return try {
            val config = manager.snapshot()
            val sessionId = config.sessionId
            // Nothing to disconnect without an active session
            if (!config.hasSession || sessionId == null || config.serverId == null) {
                return Result.success(true)
            }
            sessionId.take(8)
            val result = manager.disconnectMiddleware(config, retryOnFailure = false)
            if (!result) {
                Log.e("RealVPNManager", "❌ Manual retry disconnect API failed")
                return Result.success(result)
            }
            // On successful retry disconnect, clear settings
            manager.settingsStore.clear()
            Result.success(result)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
