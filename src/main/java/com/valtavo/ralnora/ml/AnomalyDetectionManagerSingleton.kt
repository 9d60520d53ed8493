package com.valtavo.ralnora.ml

import android.content.Context
import com.valtavo.ralnora.VPNApplication

/**
 * Global singleton instance of AnomalyDetectionManager.
 *
 * Avoids duplicating AutoencoderDetector instances across callers.
 */
@Volatile
private var detectionManagerInstance: AnomalyDetectionManager? = null

/**
 * Lock object for thread-safe initialization.
 */
private val instanceLock = Any()

/**
 * Get the global AnomalyDetectionManager instance.
 * Creates and initializes on first call.
 *
 * @param context Any Android context (will use applicationContext internally)
 * @return Shared AnomalyDetectionManager instance
 */
fun getAnomalyDetectionManager(context: Context): AnomalyDetectionManager {
    // Using the application context keeps the shared manager from holding on to an Activity.
    val appContext = context.applicationContext

    // Try to get from VPNApplication first
    if (appContext is VPNApplication) {
        // The manager owned by VPNApplication takes precedence. A local one is created only when
        // it has none.
        val appInstance = appContext.getAnomalyDetectionManager()
        if (appInstance != null) {
            return appInstance
        }
    }

    // Fall back to lazy initialization
    return detectionManagerInstance ?: run {
        // Double-checked under the lock, so this fallback creates at most one manager.
        synchronized(instanceLock) {
            detectionManagerInstance ?: run {
                // Double-check: maybe VPNApplication finished init while we waited
                if (appContext is VPNApplication) {
                    val appInstance = appContext.getAnomalyDetectionManager()
                    if (appInstance != null) {
                        detectionManagerInstance = appInstance
                        // Non-local return out of the inline synchronized block, which still
                        // releases the lock. Caching it lets shutdownAnomalyDetection reach it as
                        // well.
                        return appInstance
                    }
                }

                AnomalyDetectionManager(appContext).also { manager ->
                    detectionManagerInstance = manager
                    // initialize() only launches the load, so the lock is held briefly. The
                    // returned manager may not be ready yet.
                    manager.initialize()
                }
            }
        }
    }
}

/**
 * Does nothing; initialization happens lazily in getAnomalyDetectionManager.
 *
 * @param context Any Android context
 */
fun initializeAnomalyDetection(context: Context) {
}

/**
 * Shutdown and cleanup the anomaly detection manager.
 * Should only be called when the app is being terminated.
 */
fun shutdownAnomalyDetection() {
    synchronized(instanceLock) {
        detectionManagerInstance?.shutdown()
        // Cleared so the next getAnomalyDetectionManager call builds a fresh manager, since a
        // shut-down one cannot restart.
        detectionManagerInstance = null
    }
}
