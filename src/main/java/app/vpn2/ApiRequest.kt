package app.vpn2

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import vpn.ApiConfig

/** One call to the mobile API: method, path under the API base, optional JSON body. */
data class ApiRequest(
    val method: String,
    val path: String,
    val body: String? = null,
)

/** Sends an [ApiRequest] with the Bearer token; the body comes back as data, failures as a failed response. */
class ApiRequestAction(
    private val token: String,
    private val apiClient: ApiClient,
    private val request: ApiRequest,
) {
    operator fun invoke(): MobileApiResponse<String> =
        try {
            val body = request.body?.toRequestBody("application/json".toMediaType())
            val httpRequest = Request.Builder()
                .url(ApiConfig.getBaseUrl() + "/" + request.path.trimStart('/'))
                .addHeader("Authorization", if (token.startsWith("Bearer ")) token else "Bearer $token")
                .method(request.method, body)
                .build()
            apiClient.connectClient.newCall(httpRequest).execute().use {
                val text = it.body?.string()
                if (it.isSuccessful) MobileApiResponse(success = true, data = text, statusCode = it.code)
                else MobileApiResponse(success = false, message = "HTTP ${it.code}", statusCode = it.code, errorBody = text)
            }
        } catch (e: Exception) {
            MobileApiResponse(success = false, message = "Network error: ${e.message}")
        }
}
