/*
 * Writes one row into activity_events_local through the helper's writable database and returns the
 * new row id.
 */
package app.vpn2

internal fun insertActivityEventRow(statsDb: StatsDatabase, userEmail: String, eventType: String, timestampMs: Long, detailsJson: String?): Long {
    val helper = statsDb.helper
    val db = helper.writableDatabase
    val values = android.content.ContentValues().apply {
        put("user_email", userEmail)
        put("event_type", eventType)
        put("timestamp_ms", timestampMs)
        put("details_json", detailsJson)
    }
    // SQLiteDatabase.insert returns -1 when the insert fails instead of throwing.
    return db.insert("activity_events_local", null, values)
}
