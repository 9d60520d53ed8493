/*
 * Inserts a vpn_sessions_local row with the current wall-clock time as connected_at. It returns
 * the new row id, or -1 if SQLite rejects the row.
 */
package app.vpn2

internal fun insertSessionStart(statsDb: StatsDatabase, userEmail: String, serverId: String, serverName: String?): Long {
    val helper = statsDb.helper
    val connectedAt = System.currentTimeMillis()
    val dbWritable = helper.writableDatabase
    val sessionValues = android.content.ContentValues().apply {
        put("user_email", userEmail)
        put("server_id", serverId)
        put("server_name", serverName)
        put("connected_at", connectedAt)
    }
    return dbWritable.insert("vpn_sessions_local", null, sessionValues)
}
