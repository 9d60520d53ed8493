/*
 * Validates an auth token with the server and reports the outcome through the callback, using one
 * Runnable with two modes. In mode 0, the default, it reads the token's payload to choose the
 * mobile or desktop endpoint, posts the token with device details, and parses the reply. Each
 * outcome is posted to the main handler as another runnable. In mode 1 the token field carries an
 * error message, which goes into the error state and to the callback as a failure. Mode 0 blocks
 * on OkHttp's synchronous execute().
 */
package app.vpn2

import app.tasks.MessageRunnable
import app.tasks.SignInErrorTask
import org.json.JSONObject
import android.util.Base64
import app.ui.ResultCallback
import app.vpn.model.DeviceInfo
import app.vpn.model.DeviceLimitError
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class TokenValidationTask(private val service: DesktopAuthManager, private val token: String,
                          private val callback: ResultCallback, private val mode: Int = 0
) : Runnable {
    override fun run() {
        // In mode 1 the token holds a message, not a token; mode 0 posts itself in this mode so
        // this branch runs on the handler's thread.
        if (mode == 1) {
            service.errorState.value = token
            callback(false, token)
        } else {
            val mainHandler = service.mainHandler
            val authToken = token
            val callback = callback
            try {
                val baseUrl = DesktopAuthManager.baseUrl
                // The payload is the second dot-separated segment, decoded as URL-safe Base64
                // without padding. A payload of {"type":"mobile"} selects the mobile endpoint,
                // while too few segments, bad Base64 or bad JSON fall back to desktop.
                val tokenType = try {
                    val parts = authToken.split(".")
                    if (parts.size >= 2) {
                        val payload = String(
                            Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING),
                            Charsets.UTF_8
                        )
                        JSONObject(payload).optString("type", "desktop")
                    } else "desktop"
                } catch (e: Exception) {
                    "desktop"
                }
                // trimEnd strips trailing slashes so that a base URL ending in / still gives a
                // single slash before api.
                val endpoint = if (tokenType == "mobile") {
                    baseUrl.trimEnd('/') + "/api/auth/validate-mobile-token"
                } else {
                    baseUrl.trimEnd('/') + "/api/auth/validate-desktop-token"
                }
                // A new client is built for each call with 5-second connect, read and write
                // timeouts; a timeout throws and reaches the catch at the end.
                val client = OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS)
                    .build()
                val deviceInfo = service.deviceFingerprint.getDeviceInfo()
                val jsonBody = JSONObject().apply {
                    put("token", authToken)
                    put("deviceInfo", JSONObject().apply {
                        put("deviceFingerprint", deviceInfo.deviceFingerprint)
                        put("hardwareId", deviceInfo.hardwareId)
                        put("osInfo", deviceInfo.osInfo)
                        put("appVersion", deviceInfo.appVersion)
                        // deviceType is always sent as mobile, whichever endpoint was chosen.
                        put("deviceType", "mobile")
                        put("deviceName", deviceInfo.deviceName)
                    })
                }
                val requestBody = jsonBody.toString()
                    .toRequestBody("application/json; charset=utf-8".toMediaType())
                val response = client.newCall(
                    Request.Builder().url(endpoint).post(requestBody).build()
                ).execute()

                // A missing body is treated as an empty JSON object, so the parsing below does not
                // meet null.
                val bodyString = response.body?.string() ?: "{}"

                // Any non-2xx reply posts this task again in mode 1 with a message such as
                // Authentication failed (401).
                if (!response.isSuccessful) {
                    val errorMsg = "Authentication failed (${response.code})"
                    mainHandler.post(TokenValidationTask(service, errorMsg, callback, mode = 1))
                    return
                }

                val json = JSONObject(bodyString)
                // "valid" takes precedence over "success" when both are present
                var success = false
                // A missing or non-boolean field is ignored, so a body with neither field counts
                // as a failure.
                try {
                    success = json.getBoolean("success")
                } catch (e: Exception) { }
                try {
                    success = json.getBoolean("valid")
                } catch (e: Exception) { }
                if (!success) {
                    val errorCode = json.optString("code", "")
                    // The message comes from error, then from message, and falls back to Invalid
                    // token.
                    val errorMessage = json.optString(
                        "error",
                        json.optString("message", "Invalid token")
                    )
                    // A device-limit reply is passed to DeviceLimitNotifier, and the callback gets
                    // a message built from maxDevices (default 3) and currentDevices (default 0);
                    // values of 3 and 3 read as up to 3 devices, currently using 3.
                    if (errorCode == "DEVICE_LIMIT_EXCEEDED") {
                        val maxDevices = json.optInt("maxDevices", 3)
                        val currentDevices = json.optInt("currentDevices", 0)
                        val deviceError = DeviceLimitError(
                            message = errorMessage,
                            maxDevices = maxDevices,
                            currentDevices = currentDevices
                        )
                        mainHandler.post(DeviceLimitNotifier(service, deviceError, maxDevices, currentDevices))
                        val friendlyMessage =
                            "Device limit exceeded. You can use up to $maxDevices devices. " +
                                    "Currently using $currentDevices devices."
                        mainHandler.post(MessageRunnable(3, callback, friendlyMessage))
                    } else {
                        // Other failures send the same message in two MessageRunnable posts, one
                        // targeting the service and one the callback.
                        mainHandler.post(MessageRunnable(4, service, errorMessage))
                        mainHandler.post(MessageRunnable(3, callback, errorMessage))
                    }

                    return
                }

                val userObj = json.optJSONObject("user") ?: JSONObject()
                val userId = userObj.optString("id", "")
                val email = userObj.optString("email", "")
                // fullName falls back to full_name and then to User, while a missing id or email
                // becomes an empty string.
                val fullName = userObj.optString(
                    "fullName",
                    userObj.optString("full_name", "User")
                )
                // emailVerified defaults to true when the field is absent or not a boolean.
                val emailVerified = try {
                    userObj.getBoolean("emailVerified")
                } catch (e: Exception) {
                    true
                }

                val authSuccess = DeviceInfo(
                    id = userId,
                    email = email,
                    fullName = fullName,
                    emailVerified = emailVerified
                )

                // Store token via secure storage, if it has been set up
                val storage = try {
                    // Reading secureStorage before it is assigned throws
                    // UninitializedPropertyAccessException, which turns into null here.
                    service.secureStorage
                } catch (e: UninitializedPropertyAccessException) {
                    null
                }
                if (storage != null) {
                    try {
                        // A failure while writing the token is ignored, and the user data is still
                        // saved.
                        storage.encryptedPrefs.edit()
                            .putString("auth_token", authToken)
                            .apply()
                    } catch (e: Exception) { }

                    storage.saveUserData(
                        authSuccess.id,
                        authSuccess.email,
                        authSuccess.fullName,
                        authSuccess.emailVerified
                    )

                    // DeferredActionRunnable receives the token and the parsed user only after
                    // both storage writes have been attempted.
                    mainHandler.post(
                        DeferredActionRunnable(
                            service, authToken, authSuccess, callback, 0
                        )
                    )
                } else {
                    // Without storage nothing is saved, and AuthInitFailureRunnable is posted in
                    // place of the success path.
                    mainHandler.post(AuthInitFailureRunnable(service, callback, 0))
                }
            } catch (e: Exception) {
                e.message
                // Any failure, including timeouts and parse errors, goes to SignInErrorTask in mode 2
                // on the handler.
                mainHandler.post(SignInErrorTask(service, e, callback, mode = 2))
            }
        }
    }

}
