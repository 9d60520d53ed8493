/*
 * Keeps a list of past VPN sessions and running download and upload byte totals in a private
 * SharedPreferences file. The whole session list is stored as one JSON array string. saveSession
 * reads it back through getHistory and parseHistory, puts the new session first, keeps 100 and
 * writes it out through serializeHistory. The parser and serializer must agree on field names and
 * on the "yyyy-MM-dd HH:mm:ss" date pattern. Each public method catches every exception, so a
 * failure gives an empty list or zero, or skips the write.
 */
package app.vpn2

import android.content.Context
import android.content.SharedPreferences
import app.vpn.ConnectionQuality
import app.vpn.ConnectionSession
import app.vpn.SecurityMode
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

class ConnectionHistoryStore(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("connection_history", Context.MODE_PRIVATE)

    fun getHistory(): List<ConnectionSession> {
        try {
            val historyJson = prefs.getString("connection_history_data", null)
            // A missing or blank value returns an empty list without parsing.
            if (historyJson.isNullOrBlank()) return emptyList()

            // If the stored text is not a JSON array, parseHistory throws and the catch below
            // turns that into an empty list.
            return parseHistory(historyJson)
        } catch (e: Exception) {
        }
        return emptyList()
    }

    fun getTotalBytesDown(): Long {
        var result = 0L
        try {
            result = prefs.getLong("total_bytes_down", 0L)
        } catch (e: Exception) {
        }
        return result
    }

    fun getTotalBytesUp(): Long {
        var result = 0L
        try {
            result = prefs.getLong("total_bytes_up", 0L)
        } catch (e: Exception) {
        }
        return result
    }

    fun addBytesDown(bytes: Long) {
        try {
            // Read, add, store: apply updates the in-memory value at once, so the next read sees
            // the new total. The sign of bytes is not checked, so a negative argument lowers the
            // total.
            val currentTotal = prefs.getLong("total_bytes_down", 0L)
            val newTotal = currentTotal + bytes
            prefs.edit().putLong("total_bytes_down", newTotal).apply()
        } catch (e: Exception) {
        }
    }

    fun addBytesUp(bytes: Long) {
        try {
            val currentTotal = prefs.getLong("total_bytes_up", 0L)
            val newTotal = currentTotal + bytes
            prefs.edit().putLong("total_bytes_up", newTotal).apply()
        } catch (e: Exception) {
        }
    }

    /** Usage-tracker names the traffic monitor calls; totals are read back in MB. */
    fun addDownloadBytes(bytes: Long) = addBytesDown(bytes)

    fun addUploadBytes(bytes: Long) = addBytesUp(bytes)

    /**
     * Converts bytes to MB with 1024 × 1024, for example 1,572,864 bytes gives 1.5f.
     */
    fun getTotalDownload(): Float = getTotalBytesDown() / (1024f * 1024f)

    fun getTotalUpload(): Float = getTotalBytesUp() / (1024f * 1024f)

    fun saveSession(
        serverId: String,
        serverName: String,
        startTime: Date,
        endTime: Date?,
        duration: Long,
        dataTransferred: Long,
        enabledModes: List<String>,
        connectionQuality: String
    ) {
        try {
            val sessionId = UUID.randomUUID().toString()

            // Kreiraj ConnectionSession objekt
            val privacyModes = enabledModes.map { modeName ->
                SecurityMode(modeName)
            }

            // Locale.ROOT keeps the uppercasing independent of the device language, so "good"
            // becomes GOOD. An unknown name throws, the outer catch swallows it, and nothing is
            // saved.
            val quality = ConnectionQuality.valueOf(connectionQuality.uppercase(Locale.ROOT))

            // ipAddress is always null here. The serializer writes it as "" and the parser turns
            // blank back into null.
            val newSession = ConnectionSession(
                sessionId = sessionId,
                serverId = serverId,
                serverName = serverName,
                startTime = startTime,
                endTime = endTime,
                duration = duration,
                dataTransferred = dataTransferred,
                privacyModesUsed = privacyModes,
                connectionQuality = quality,
                ipAddress = null
            )

            // If the stored history cannot be parsed, getHistory returns an empty list, so this
            // save replaces it with only the new session.
            val existing = getHistory()
            // Newest first. With 100 sessions already stored, the new one plus the first 99 are
            // kept and the oldest is dropped.
            val updated = (listOf(newSession) + existing).take(100)
            val json = serializeHistory(updated)
            prefs.edit().putString("connection_history_data", json).apply()
        } catch (e: Exception) {
        }
    }

    // Manual JSON parser
    private fun parseHistory(jsonString: String): MutableList<ConnectionSession> {
        val result = mutableListOf<ConnectionSession>()
        // Throws if the text is not an array. This exception is outside the per-entry catch, so it
        // reaches getHistory.
        val array = JSONArray(JSONTokener(jsonString))
        var i = 0
        while (i < array.length()) {
            try {
                val obj = array.getJSONObject(i)
                // Uses the default locale and default time zone, as the serializer does. Stored
                // times keep whole seconds only.
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

                // Parse privacy modes
                val modesArray = obj.getJSONArray("enabledModes")
                val privacyModes = mutableListOf<SecurityMode>()
                for (j in 0 until modesArray.length()) {
                    val mode = SecurityMode(modesArray.getString(j))
                    privacyModes.add(mode)
                }

                val sessionId = obj.getString("sessionId")
                val serverId = obj.getString("serverId")
                val serverName = obj.getString("serverName")
                // An unparseable startTime makes parse throw ParseException, which also skips the
                // entry.
                val startTime = dateFormat.parse(obj.getString("startTime")) ?: Date()
                // The serializer drops the endTime key when the session has no end, so an absent
                // key or a JSON null both give null here.
                val endTime = if (obj.has("endTime") && !JSONObject.NULL.equals(
                        obj.opt("endTime")
                    )
                ) {
                    dateFormat.parse(obj.getString("endTime"))
                } else null
                val duration = obj.getLong("duration")
                val dataTransferred = obj.getLong("dataTransferred")

                val connectionQuality = try {
                    // An unknown quality name falls back to GOOD instead of dropping the entry.
                    ConnectionQuality.valueOf(obj.getString("connectionQuality"))
                } catch (_: Exception) {
                    ConnectionQuality.GOOD
                }
                val ipAddress =
                    if (obj.has("ipAddress") && !JSONObject.NULL
                            .equals(obj.opt("ipAddress"))
                    ) {
                        obj.getString("ipAddress").ifBlank { null }
                    } else null

                result.add(
                    ConnectionSession(
                        sessionId = sessionId,
                        serverId = serverId,
                        serverName = serverName,
                        startTime = startTime,
                        endTime = endTime,
                        duration = duration,
                        dataTransferred = dataTransferred,
                        privacyModesUsed = privacyModes,
                        connectionQuality = connectionQuality,
                        ipAddress = ipAddress
                    )
                )
            } catch (e: Exception) {
                // Skip invalid entry
            }
            i++
        }
        return result
    }

    // Manual JSON serializer
    private fun serializeHistory(history: List<ConnectionSession>): String {
        val array = JSONArray()
        for (session in history) {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

            val obj = JSONObject()
            obj.put("sessionId", session.sessionId)
            obj.put("serverId", session.serverId)
            obj.put("serverName", session.serverName)
            obj.put("startTime", dateFormat.format(session.startTime))
            // JSONObject.put with a null value removes the key, so open sessions have no endTime
            // field at all.
            obj.put("endTime", if (session.endTime != null) dateFormat.format(session.endTime) else null)
            obj.put("duration", session.duration)
            obj.put("dataTransferred", session.dataTransferred)
            obj.put("connectionQuality", session.connectionQuality.name)
            obj.put("ipAddress", session.ipAddress ?: "")

            // Serialize privacy modes inline
            val modesArray = JSONArray()
            for (mode in session.privacyModesUsed) {
                // Only modeName is stored; the parser rebuilds each SecurityMode from that string
                // alone.
                modesArray.put(mode.modeName)
            }
            obj.put("enabledModes", modesArray)

            array.put(obj)
        }
        return array.toString()
    }
}
