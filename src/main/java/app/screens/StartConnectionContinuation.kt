package app.screens

import app.vpn2.StatsDatabase
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that passes the captured values to [StatsDatabase.insertActivityEvent]
 */
class StartConnectionContinuation(
    private val vpnService: StatsDatabase,
    private val profileName: String,
    private val profileServer: String,
    private val oauthToken: String
) : suspend (CoroutineScope) -> Unit {

    /**
     * The coroutine scope is unused. This suspends until insertActivityEvent returns, passing the
     * captured instance and strings unchanged.
     */
    override suspend fun invoke(p1: CoroutineScope) {
        StatsDatabase.insertActivityEvent(vpnService, profileName, profileServer, oauthToken)
    }
}
