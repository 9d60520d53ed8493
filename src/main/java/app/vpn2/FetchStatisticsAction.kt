/*
 * Reads the user's usage statistics with a GET on ApiClient's statsClient and maps the JSON into
 * MobileUserStatistics. A reply counts only when it is 2xx, non-empty and has success set true,
 * and the statistics object is taken from data.statistics or else from the root. Unlike the
 * connect action, exceptions from the call or from JSON parsing are not caught here. They reach
 * RetryingStatisticsFetch, which retries them through retryWithBackoff.
 */
package app.vpn2

import org.json.JSONObject
import okhttp3.Request
import vpn.ApiConfig

class FetchStatisticsAction(
    private val apiClient: ApiClient,
    private val token: String,
) {
    suspend operator fun invoke(): MobileApiResponse<MobileUserStatistics> {
        val url = "${ApiConfig.getBaseUrl()}/api/mobile/user/statistics"
        // The token always gets a "Bearer " prefix, so it must be passed without one.
        val request =
            Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer $token")
                .addHeader("Content-Type", "application/json")
                .get()
                .build()

        val statsClient = apiClient.statsClient
        val response = statsClient.newCall(request).execute()
        return response.use {
            val responseBody = it.body?.string()

            // HTTP failures return a response rather than throw, so the retry wrapper does not
            // repeat them.
            if (!it.isSuccessful || responseBody.isNullOrEmpty()) {
                MobileApiResponse(
                    success = false,
                    message = "Failed to fetch statistics (HTTP ${it.code})",
                )
            } else {
                val json = JSONObject(responseBody)

                val responseSuccess =
                    try {
                        // A missing or non-boolean success key counts as false and leads to the
                        // API error branch.
                        json.getBoolean("success")
                    } catch (e: Exception) {
                        false
                    }

                if (responseSuccess) {
                    // Prefer data.statistics if present
                    val dataObj = json.optJSONObject("data")
                    // For example {"success":true,"statistics":{...}} with no data object still
                    // yields statistics.
                    val statsObj = dataObj?.optJSONObject("statistics") ?: json.optJSONObject("statistics")

                    if (statsObj != null) {
                        val stats =
                            MobileUserStatistics(
                                total_connections = statsObj.optInt("total_connections", 0),
                                total_seconds =
                                    try {
                                        // optLong gives 0 for a missing key, as optInt does for
                                        // the counts.
                                        statsObj.optLong("total_seconds")
                                    } catch (e: Exception) {
                                        0L
                                    },
                                total_bytes_up =
                                    try {
                                        statsObj.optLong("total_bytes_up")
                                    } catch (e: Exception) {
                                        0L
                                    },
                                total_bytes_down =
                                    try {
                                        statsObj.optLong("total_bytes_down")
                                    } catch (e: Exception) {
                                        0L
                                    },
                                last_connection_at = statsObj.optString("last_connection_at", ""),
                                favorite_region = statsObj.optString("favorite_region", ""),
                                device_count = statsObj.optInt("device_count", 0),
                                created_at = statsObj.optString("created_at", null),
                                updated_at = statsObj.optString("updated_at", null),
                            )

                        MobileApiResponse(
                            success = true,
                            data = stats,
                        )
                    } else {
                        MobileApiResponse(
                            success = false,
                            message = "Statistics object not found in response",
                        )
                    }
                } else {
                    // With no error key the message reads "API error: Unknown error".
                    val errorMsg = json.optString("error", "Unknown error")
                    MobileApiResponse(
                        success = false,
                        message = "API error: $errorMsg",
                    )
                }
            }
        }
    }
}
