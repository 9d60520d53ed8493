package app.vpn2

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

class ApiClient(context: Context) {
    val connectClient: OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()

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
        var currentDelay = initialDelayMs
        var lastException: Exception? = null

        // Runs maxRetries + 1 attempts. The return inside block() exits the whole function on the
        // first success.
        repeat(maxRetries + 1) { attempt ->
            try {
                return block()
            } catch (e: Exception) {
                lastException = e
                // SocketTimeoutException and UnknownHostException are IOException subclasses. The
                // message checks additionally retry non-IO exceptions that mention a timeout or
                // network.
                val isRetryable =
                    e is SocketTimeoutException ||
                        e is UnknownHostException ||
                        e is IOException ||
                        e.message?.contains("timeout", ignoreCase = true) == true ||
                        e.message?.contains("network", ignoreCase = true) == true

                // The final attempt, or any non-retryable error, rethrows the original exception
                // unchanged.
                if (attempt < maxRetries && isRetryable) {
                    delay(currentDelay)
                    // Doubles the wait each time: with 1000 ms, the waits are 1000 ms then 2000
                    // ms.
                    currentDelay *= 2
                } else {
                    throw e
                }
            }
        }

        // Reached only when maxRetries is negative, in which case block never runs and
        // lastException stays null.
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
}
