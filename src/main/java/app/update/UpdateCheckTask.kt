/*
 * Asks the update API whether a newer build than versionCode exists and maps the JSON reply into
 * an UpdateCheckResponse. The app name and versionCode go in the query string, and the installed
 * version name goes in the User-Agent. A non-2xx status, a missing body, a parse error or a
 * network exception all yield null.
 */
package app.update

import okhttp3.Request
import org.json.JSONObject

/**
 * Real-time update checker
 * Performs immediate update check against API
 */
class UpdateCheckTask(
    private val versionCode: Int,
    private val repository: UpdateRepository
) {
    suspend fun run(): UpdateCheckResponse? {
        return try {
            val base = ApiConfig.baseUrl().trimEnd('/')
            val url = "$base/api/app/check-update?appName=ralnora&versionCode=$versionCode"

            val request = Request.Builder()
                .url(url)
                .get()
                .addHeader("User-Agent", "RalnoRaVPN-Mobile/${try { repository.context.packageManager.getPackageInfo(repository.context.packageName, 0).versionName ?: "1.0.0" } catch (_: Exception) { "1.0.0" }}")
                .build()

            val response = repository.httpClient.newCall(request).execute()
            // The body is read before the status is checked.
            val json = response.body?.string()

            if (response.isSuccessful && json != null) {
                val obj = JSONObject(json)
                // Absent fields take defaults: latestVersionCode falls back to the sent
                // versionCode. minSupportedVersionCode is null when the field is missing or JSON
                // null, which keeps it apart from 0.
                UpdateCheckResponse(
                    updateAvailable = obj.optBoolean("updateAvailable", false),
                    latestVersionCode = obj.optInt("latestVersionCode", versionCode),
                    latestVersionName = obj.optString("latestVersionName", ""),
                    downloadUrl = obj.optString("downloadUrl", ""),
                    apkSha256Hash = obj.optString("apk_sha256_hash", ""),
                    apkSizeBytes = obj.optLong("apkSizeBytes", 0L),
                    releaseNotes = repository.parseReleaseNotes(obj),
                    forceUpdate = obj.optBoolean("forceUpdate", false),
                    minSupportedVersionCode = if (obj.has("minSupportedVersionCode") && !obj.isNull("minSupportedVersionCode")) obj.optInt("minSupportedVersionCode", 0) else null
                )
            } else {
                null
            }
        } catch (_: Exception) {
            null
        }
    }
}
