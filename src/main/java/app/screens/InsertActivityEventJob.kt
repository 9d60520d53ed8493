/*
 * Wraps an activity-event insert as a suspend block for a coroutine launch. The database, user
 * email, event type and details JSON are captured at construction and forwarded unchanged when
 * invoked.
 */
package app.screens

import app.vpn2.StatsDatabase
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that passes the captured values to [StatsDatabase.insertActivityEvent]
 */
class InsertActivityEventJob(
    private val statsDb: StatsDatabase,
    private val userEmail: String,
    private val eventType: String,
    private val detailsJson: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        StatsDatabase.insertActivityEvent(statsDb, userEmail, eventType, detailsJson)
    }
}
