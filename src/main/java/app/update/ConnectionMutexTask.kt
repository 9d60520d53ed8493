package app.update

import kotlinx.coroutines.sync.withLock

/**
 * Connection Mutex
 * Ensures only ONE update check runs at a time
 */
class ConnectionMutexTask(
    private val owner: UpdateManager
) {

    suspend fun run() {
        owner.scheduler.withLock {
            owner.checkForUpdates()
        }
    }
}
