/*
 * Adds an extension on StatsDatabase that writes one speed_tests_local row and returns its row id,
 * or -1 on failure.
 */
package app.vpn2

internal fun StatsDatabase.insertSpeedTest(userEmail: String, timestampMs: Long, downloadMbps: Float, uploadMbps: Float, pingMs: Int, jitterMs: Int): Long {
    val helper = this.helper
    val db = helper.writableDatabase
    val values = android.content.ContentValues().apply {
        put("user_email", userEmail)
        put("timestamp_ms", timestampMs)
        put("download_mbps", downloadMbps)
        put("upload_mbps", uploadMbps)
        put("ping_ms", pingMs)
        put("jitter_ms", jitterMs)
        // vpn_connected is always 1, and server_url and server_id are always stored as SQL NULL.
        put("vpn_connected", 1)
        put("server_url", null as String?)
        put("server_id", null as String?)
    }
    return db.insert("speed_tests_local", null, values)
}
