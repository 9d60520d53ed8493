/*
 * Wraps one StatsDbHelper over stats.db at version 2 and offers insert helpers for activity events
 * and VPN sessions. The event and session-start methods pass this instance to the top-level insert
 * functions, so every write goes through the same helper. Only insertActivityEvent moves its work
 * onto Dispatchers.IO; the other methods write on the calling thread.
 */
package app.vpn2

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StatsDatabase(context: Context) {
    @JvmField
    val helper: StatsDbHelper = StatsDbHelper(context.applicationContext, "stats.db", null, 2)

    suspend fun insertActivityEvent(userEmail: String, eventType: String, detailsJson: String?): Long =
        insertActivityEvent(this, userEmail, eventType, detailsJson)

    /** Opens a session row at connect time; returns its id (or -1). */
    fun insertSession(userEmail: String, serverId: String, serverName: String?): Long =
        insertSessionStart(this, userEmail, serverId, serverName)

    /** Logs an activity event now, on the calling thread. */
    fun logEvent(userEmail: String, eventType: String, detailsJson: String?): Long =
        insertActivityEventRow(this, userEmail, eventType, System.currentTimeMillis(), detailsJson)

    /** Opens a session row with the connection's addresses and timings; returns its id (or -1). */
    fun storeConnectionData(
        userEmail: String,
        serverId: String,
        serverName: String?,
        publicIp: String?,
        assignedIp: String?,
        setupTimeMs: Long?,
        pingMs: Int?
    ): Long {
        val values = android.content.ContentValues().apply {
            put("user_email", userEmail)
            put("server_id", serverId)
            put("server_name", serverName)
            put("connected_at", System.currentTimeMillis())
            put("public_ip", publicIp)
            put("assigned_ip", assignedIp)
            put("setup_time_ms", setupTimeMs)
            put("ping_ms", pingMs)
        }
        // Unlike insertSession, this also fills public_ip, assigned_ip, setup_time_ms and ping_ms.
        // Null arguments are stored as SQL NULL.
        return helper.writableDatabase.insert("vpn_sessions_local", null, values)
    }

    companion object {
        suspend fun insertActivityEvent(
            statsDb: StatsDatabase,
            userEmail: String,
            eventType: String,
            detailsJson: String?
        ): Long {
            // The timestamp is taken before switching to the IO dispatcher, so it records when the
            // call was made, not when the IO thread runs.
            val now = System.currentTimeMillis()
            return withContext(Dispatchers.IO) {
                insertActivityEventRow(statsDb, userEmail, eventType, now, detailsJson)
            }
        }

    }

}
