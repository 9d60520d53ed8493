/*
 * Runs the app's backend calls as suspending functions that move blocking OkHttp work onto
 * Dispatchers.IO, except revokeDesktopSession, which blocks its caller. Two OkHttpClient instances
 * live here, and the action classes read them through the ApiClient they are given. connectClient
 * serves connect and session calls, while statsClient has longer timeouts for statistics. connect
 * turns the server's session reply into a WireGuardConfig for the tunnel.
 */
package app.vpn2

import android.content.Context
import app.wireguard.WireGuardConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import vpn.ApiConfig
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

class ApiClient(context: Context) {
    @JvmField
    val connectClient: OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()

    /**
     * Read by FetchStatisticsAction and updateStatistics.
     */
    @JvmField
    val statsClient: OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(45, TimeUnit.SECONDS) // Longer timeouts for the statistics API
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(45, TimeUnit.SECONDS)
            .build()

    /**
     * Retry helper with exponential backoff for network operations
     */
    suspend fun <T> retryWithBackoff(
        maxRetries: Int,
        initialDelayMs: Long,
        block: suspend () -> T,
    ): T {
        // Doubles after each failed attempt: with 1000 ms the waits are 1000, then 2000, then 4000
        // ms.
        var currentDelay = initialDelayMs
        var lastException: Exception? = null

        // Runs maxRetries + 1 attempts, so maxRetries = 2 means three calls; a successful block
        // returns straight out of retryWithBackoff.
        repeat(maxRetries + 1) { attempt ->
            try {
                return block()
            } catch (e: Exception) {
                lastException = e
                // Any IOException qualifies, which already covers socket timeouts and unknown
                // hosts; other exceptions qualify only if their message mentions timeout or
                // network, ignoring case.
                val isRetryable =
                    e is SocketTimeoutException ||
                        e is UnknownHostException ||
                        e is IOException ||
                        e.message?.contains("timeout", ignoreCase = true) == true ||
                        e.message?.contains("network", ignoreCase = true) == true

                // A non-retryable exception, or any exception on the final attempt, is rethrown at
                // once without waiting.
                if (attempt < maxRetries && isRetryable) {
                    delay(currentDelay)
                    currentDelay *= 2
                } else {
                    throw e
                }
            }
        }

        // Reached only when maxRetries is negative, since otherwise the final attempt returns or
        // throws; lastException is then null and the generic exception is thrown.
        throw lastException ?: Exception("Operation failed after $maxRetries retries")
    }

    /**
     * Runs the request on the IO dispatcher.
     */
    suspend fun sendRequest(
        token: String,
        request: ApiRequest,
    ) = withContext(Dispatchers.IO) {
        ApiRequestAction(token, this@ApiClient, request).invoke()
    }

    /** POST /vpn/connect (ConnectVpnAction), as the tunnel reads it: client keys, peer, address. */
    suspend fun connect(
        authHeader: String,
        location: String,
        adBlock: Boolean,
        antiMalware: Boolean,
        familySafe: Boolean,
    ): MobileApiResponse<WireGuardConfig> = withContext(Dispatchers.IO) {
        // ConnectVpnAction turns its own exceptions into failure responses, so failures arrive
        // here as values; only the message is carried over.
        val response = ConnectVpnAction(authHeader, this@ApiClient, location, adBlock, antiMalware, familySafe).invoke()
        val data = response.data
        if (!response.success || data == null) {
            MobileApiResponse(success = false, message = response.message)
        } else {
            // The client's keys from the reply become privateKey and clientPublicKey, the server's
            // key becomes publicKey, location fills both serverId and location, and a blank
            // client_config gives a null rawConfig.
            MobileApiResponse(
                success = true,
                data = WireGuardConfig(
                    privateKey = data.privateKey,
                    clientPublicKey = data.publicKey,
                    publicKey = data.serverPublicKey,
                    endpoint = data.serverEndpoint,
                    allowedIps = data.allowedIps,
                    address = data.internalIp,
                    dns = data.dns,
                    mtu = data.mtu,
                    presharedKey = data.presharedKey,
                    serverId = location,
                    serverName = null,
                    location = location,
                    rawConfig = data.clientConfig?.takeIf { it.isNotBlank() },
                ),
            )
        }
    }

    /** POST /vpn/disconnect?public_key=&location= (DisconnectCall). */
    @Suppress("UNCHECKED_CAST")
    suspend fun disconnect(
        clientId: String,
        sessionId: String,
        authHeader: String,
    ): MobileApiResponse<Unit> =
        withContext(Dispatchers.IO, DisconnectCall(clientId, sessionId, authHeader, this, null) as suspend CoroutineScope.() -> MobileApiResponse<Unit>)

    /** GET /api/mobile/user/statistics, three attempts (RetryingStatisticsFetch). */
    suspend fun getStatistics(token: String): MobileApiResponse<MobileUserStatistics> =
        withContext(Dispatchers.IO) { RetryingStatisticsFetch(this@ApiClient, token).invoke() }

    /** PUT /api/mobile/user/statistics with the fields that are set (snake_case, as the statistics are read). */
    suspend fun updateStatistics(
        token: String,
        update: UserStatisticsUpdate,
    ): MobileApiResponse<Unit> = withContext(Dispatchers.IO) {
        // Any exception, from building the body to the network call, becomes a failure response
        // without a status code.
        try {
            val body = JSONObject().apply {
                // putOpt skips null values, so only the fields set in update are sent; an update
                // with every field null sends an empty object.
                putOpt("total_connections", update.totalConnections)
                putOpt("total_seconds", update.totalSeconds)
                putOpt("total_bytes_up", update.totalBytesUp)
                putOpt("total_bytes_down", update.totalBytesDown)
                putOpt("last_connection_at", update.lastConnectionAt)
                putOpt("favorite_region", update.favoriteRegion)
                putOpt("device_count", update.deviceCount)
            }.toString().toRequestBody("application/json".toMediaType())
            // A token already starting with "Bearer " is sent unchanged; otherwise the prefix is
            // added.
            val request = Request.Builder()
                .url("${ApiConfig.getBaseUrl()}/api/mobile/user/statistics")
                .addHeader("Authorization", if (token.startsWith("Bearer ")) token else "Bearer $token")
                .put(body)
                .build()
            // On a non-2xx code the response body text is kept as errorBody beside the code; use
            // closes the response either way.
            statsClient.newCall(request).execute().use {
                if (it.isSuccessful) MobileApiResponse(success = true, data = Unit, statusCode = it.code)
                else MobileApiResponse(success = false, message = "Failed to update statistics (HTTP ${it.code})", statusCode = it.code, errorBody = it.body?.string())
            }
        } catch (e: Exception) {
            MobileApiResponse(success = false, message = "Network error: ${e.message}")
        }
    }

    /** Ends this device's session at the sign-in service on sign-out. Blocking; false on any failure. */
    fun revokeDesktopSession(token: String, deviceId: String): Boolean =
        try {
            // The token travels both in the JSON body and in the Authorization header.
            val body = JSONObject().put("token", token).put("deviceId", deviceId).toString()
                .toRequestBody("application/json; charset=utf-8".toMediaType())
            val request = Request.Builder()
                .url("${ApiConfig.getBaseUrl()}/api/auth/revoke-desktop-session")
                .addHeader("Authorization", if (token.startsWith("Bearer ")) token else "Bearer $token")
                .post(body)
                .build()
            // Blocks the calling thread and returns true only for a 2xx code; any exception gives
            // false.
            connectClient.newCall(request).execute().use { it.isSuccessful }
        } catch (e: Exception) {
            false
        }
}

/** GET /api/mobile/device/status (DeviceStatusChecker); 401/403 come back as a removed device. */
@Suppress("UNCHECKED_CAST")
suspend fun checkDeviceStatus(api: ApiClient, token: String): MobileApiResponse<DeviceStatus> =
    withContext(Dispatchers.IO, DeviceStatusChecker(api, token, null) as suspend CoroutineScope.() -> MobileApiResponse<DeviceStatus>)
