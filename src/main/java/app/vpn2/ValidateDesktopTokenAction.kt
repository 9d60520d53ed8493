/*
 * Checks a token issued elsewhere with the backend and, when it is accepted, returns its user in a
 * DesktopAuthResponse. The token is posted together with a description of this device from
 * DeviceInfoProvider, using HttpURLConnection directly rather than ApiClient's OkHttp clients.
 * Success needs both a 2xx code and valid set true. Every other reply becomes a failure carrying
 * the server's error text and deviceRevoked flag, and any exception becomes a "Network error"
 * response.
 */
package app.vpn2

import app.vpn.model.DesktopAuthResponse
import app.vpn.model.DeviceInfo
import app.device.DeviceInfoProvider
import org.json.JSONObject
import vpn.ApiConfig
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

/**
 * Validate a desktop-generated token with the server.
 * Returns DesktopAuthResponse with success flag and user info if valid.
 */
class ValidateDesktopTokenAction(
    private val provider: AppContextHolder,
    private val token: String,
) {
    suspend operator fun invoke(): DesktopAuthResponse {
        return try {
            // The device fields come from the app's DeviceInfoProvider for the holder's context.
            val deviceInfo = DeviceInfoProvider.getInstance(provider.context).getDeviceInfo()

            val requestBody =
                JSONObject().apply {
                    put("token", token)
                    put("deviceInfo", JSONObject().apply {
                        put("deviceFingerprint", deviceInfo.deviceFingerprint)
                        put("hardwareId", deviceInfo.hardwareId)
                        put("osInfo", deviceInfo.osInfo)
                        put("appVersion", deviceInfo.appVersion)
                        // deviceType is always sent as mobile, whatever the provider reports.
                        put("deviceType", "mobile")
                        put("deviceName", deviceInfo.deviceName)
                    })
                }

            val url = "${ApiConfig.getBaseUrl()}/api/auth/validate-desktop-token"
            val httpConnection = URL(url).openConnection() as HttpURLConnection
            try {
                httpConnection.requestMethod = "POST"
                httpConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                httpConnection.setRequestProperty("Accept", "application/json")
                httpConnection.doOutput = true
                // Both limits are in milliseconds, 30 seconds each.
                httpConnection.connectTimeout = 30000
                httpConnection.readTimeout = 30000

                // The body must be written before responseCode is read, since reading the code
                // completes the request.
                val writer = OutputStreamWriter(httpConnection.outputStream, "UTF-8")
                writer.write(requestBody.toString())
                writer.flush()
                writer.close()

                val responseCode = httpConnection.responseCode
                val responseStream =
                    if (responseCode in 200..299) {
                        httpConnection.inputStream
                    } else {
                        // errorStream can be null; the fallback to inputStream then throws for an
                        // error code, and the outer catch turns that into a network error.
                        httpConnection.errorStream ?: httpConnection.inputStream
                    }

                val response =
                    BufferedReader(InputStreamReader(responseStream, "UTF-8")).let { reader ->
                        reader.readText().also { reader.close() }
                    }

                // A non-JSON body, such as an HTML error page, throws here and also ends as a
                // network error.
                val jsonObject = JSONObject(response)

                if (responseCode in 200..299) {
                    // A missing or non-boolean valid key counts as false, so a 2xx reply alone is
                    // not enough.
                    val valid = try { jsonObject.getBoolean("valid") } catch (_: Exception) { false }
                    if (valid) {
                        val userObj = jsonObject.optJSONObject("user")
                        val userInfo = if (userObj != null) {
                            // fullName falls back to full_name and then to User; emailVerified
                            // defaults to true when absent, and both timestamps are fixed at 0.
                            DeviceInfo(
                                id = userObj.optString("id", ""),
                                email = userObj.optString("email", ""),
                                fullName = userObj.optString("fullName", userObj.optString("full_name", "User")),
                                emailVerified = try { userObj.getBoolean("emailVerified") } catch (_: Exception) { true },
                                createdAt = 0L,
                                updatedAt = 0L,
                            )
                        } else null

                        // Returning from inside the try still runs the finally block, so the
                        // connection is disconnected.
                        return DesktopAuthResponse(
                            success = true,
                            token = token,
                            user = userInfo,
                            message = "Token validated",
                        )
                    }
                }

                // Reached for non-2xx codes and for 2xx replies without valid true; deviceRevoked
                // defaults to false.
                val errorMessage = jsonObject.optString("error", "Token is invalid or expired")
                val deviceRevoked = try { jsonObject.getBoolean("deviceRevoked") } catch (_: Exception) { false }

                DesktopAuthResponse(
                    success = false,
                    message = errorMessage,
                    deviceRevoked = deviceRevoked
                )
            } finally {
                // Runs on every path out of the inner try, including returns and exceptions.
                httpConnection.disconnect()
            }
        } catch (e: Exception) {
            DesktopAuthResponse(
                success = false,
                message = "Network error: ${e.message}"
            )
        }
    }
}
