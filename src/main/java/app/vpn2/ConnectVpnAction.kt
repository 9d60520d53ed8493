/*
 * Requests a VPN session from the backend and turns the JSON reply into a VpnConnectResponse. The
 * location and the three filter flags go in the POST body, and the call runs on ApiClient's
 * connectClient. The reply is accepted whether the config sits under a success/data envelope or at
 * the root. Every failure (a non-2xx code, an empty body, an envelope without data or any
 * exception) comes back as success = false with a message, so invoke does not throw.
 */
package app.vpn2

import org.json.JSONObject
import vpn.ApiConfig
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class ConnectVpnAction(
    private val token: String,
    private val apiClient: ApiClient,
    private val location: String,
    private val adBlock: Boolean,
    private val antiMalware: Boolean,
    private val familySafe: Boolean,
) {
    suspend operator fun invoke(): MobileApiResponse<VpnConnectResponse> {
        return try {
            val payload =
                JSONObject().apply {
                    put("location", location)
                    put("adBlock", adBlock)
                    put("antiMalware", antiMalware)
                    put("familySafe", familySafe)
                }.toString()
            val mediaType = "application/json".toMediaType()
            val body = payload.toRequestBody(mediaType)
            // A token already prefixed with "Bearer " is used unchanged.
            val authHeader = if (token.startsWith("Bearer ")) token else "Bearer $token"
            val request =
                Request.Builder()
                    .url(ApiConfig.getBaseUrl("https://vpn.provider.example") + "/vpn/connect")
                    .addHeader("Authorization", authHeader)
                    .addHeader("Content-Type", "application/json")
                    .post(body)
                    .build()

            val connectClient = apiClient.connectClient
            // execute blocks the thread; ApiClient.connect runs this action on Dispatchers.IO.
            val response = connectClient.newCall(request).execute()
            response.use {
                // The body is read once inside use, which closes the response afterwards.
                val responseBody = it.body?.string()

                if (!it.isSuccessful || responseBody.isNullOrEmpty()) {
                    MobileApiResponse(
                        success = false,
                        message = "Failed to connect to VPN (HTTP ${it.code})",
                    )
                } else {
                    // A body that is not valid JSON throws here and ends up in the outer catch as
                    // a "Network error" message.
                    val root = JSONObject(responseBody)

                    // A present success key selects the nested "data" object when true and
                    // yields null when false. Every other shape is read from the root, so null
                    // can come only from the first branch.
                    val dataObj: JSONObject? =
                        when {
                            root.has("success") -> if (root.optBoolean("success")) root.optJSONObject("data") else null
                            root.has("server_endpoint") || root.has("public_key") -> root
                            // Unknown format: still try the root object as config
                            else -> root
                        }

                    // Also reached for {"success":true} with no data object. For example
                    // {"success":false,"error":"expired"} gives the message expired; with no error
                    // key the default text is used.
                    if (dataObj == null) {
                        val errorMsg = root.optString("error", "No valid VPN config found in response")
                        MobileApiResponse(
                            success = false,
                            message = errorMsg,
                        )
                    } else {
                        try {
                            val vpnData =
                                VpnConnectResponse(
                                    serverEndpoint = dataObj.optString("server_endpoint", ""),
                                    publicKey = dataObj.optString("public_key", ""),
                                    serverPublicKey = dataObj.optString("server_public_key", ""),
                                    privateKey = dataObj.optString("private_key", ""),
                                    internalIp = dataObj.optString("internal_ip", ""),
                                    dns = dataObj.optString("dns", ""),
                                    clientConfig = dataObj.optString("client_config", ""),
                                    mtu = dataObj.optInt("mtu", 1280),
                                    allowedIps = dataObj.optString("allowed_ips", "0.0.0.0/0, ::/0"),
                                    presharedKey = dataObj.optString("preshared_key", "").let { key -> if (key.isBlank()) null else key },
                                    internalIpv6 = dataObj.optString("internal_ipv6", "").let { ip -> if (ip.isBlank()) null else ip },
                                )

                            MobileApiResponse(
                                success = true,
                                data = vpnData,
                            )
                        } catch (e: Exception) {
                            // Any exception while building the config object is reported as a
                            // parse failure with its message.
                            MobileApiResponse(
                                success = false,
                                message = "Failed to parse VPN config: ${e.message}",
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Catches exceptions from building the request, from the call itself and from JSON
            // parsing, so the caller always receives a response.
            MobileApiResponse(
                success = false,
                message = "Network error: ${e.message}",
            )
        }
    }
}
