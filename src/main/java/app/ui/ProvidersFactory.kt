/*
 * A no-argument provider whose id picks what it returns, forming a chain of networking objects. Id
 * 2 gives a logging interceptor; id 3 builds an OkHttp client around ApiClient.loggingInterceptor;
 * id 4 builds a Retrofit instance on ApiClient.httpClient; id 5 creates ApiService from
 * ApiClient.retrofit. Each step reads the value held for the step before, so those holders must
 * produce the expected types or the casts throw. Ids 23 and 24 return ApiClient.api and the
 * DesktopAuthManager instance, and unknown ids return null.
 */
package app.ui

import app.api.ApiClient
import app.api.ApiService
import app.vpn2.DesktopAuthManager
import com.google.gson.Gson
import com.valtavo.ralnora.aggregator.VpnMetrics
import com.valtavo.ralnora.ml.training.TrainingSession
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Objects
import java.util.concurrent.TimeUnit

@Suppress("unused", "UNCHECKED_CAST")
class ProvidersFactory(val id: Int) : () -> Any? {
    override fun invoke(): Any? = when (id) {
        0 -> Unit
        // Yields the site address with trailing slashes removed; both the blank-check branch and
        // the catch give the same address.
        1 -> try {
            (if ("https://www.product-site.example/".isBlank()) "https://www.product-site.example" else "https://www.product-site.example/").trimEnd('/')
        } catch (e: Exception) {
            "https://www.product-site.example".trimEnd('/')
        }
        // Level NONE makes the interceptor log nothing.
        2 -> { val loggingInterceptor = HttpLoggingInterceptor().also { it.level = HttpLoggingInterceptor.Level.NONE }; loggingInterceptor }
        3 -> {
            val builder = OkHttpClient.Builder()
            val logging = ApiClient.loggingInterceptor.value as HttpLoggingInterceptor
            // Connecting times out after 5 s, reading and writing after 10 s, and failed
            // connections are retried.
            val value = builder.addInterceptor(logging).connectTimeout(5L, TimeUnit.SECONDS).readTimeout(10L, TimeUnit.SECONDS).writeTimeout(10L, TimeUnit.SECONDS).retryOnConnectionFailure(true).build()
            value
        }
        4 -> {
            // Retrofit requires a base URL ending in a slash, hence the appended "/"; toHttpUrl
            // throws IllegalArgumentException for a malformed address.
            val baseUrl = (vpn.ApiConfig.getBaseUrl("https://api.backend-host.example") + "/").toHttpUrl()
            Objects.requireNonNull(baseUrl, "baseUrl == null")
            val callFactory = ApiClient.httpClient.value as OkHttpClient
            Objects.requireNonNull(callFactory, "client == null")
            val gson = Gson()
            // Retrofit.Builder: built-in converters first, then Gson.
            val value = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(callFactory)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            value
        }
        5 -> {
            val retrofit = ApiClient.retrofit.value as Retrofit
            retrofit.create(ApiService::class.java)
        }
        23 -> ApiClient.api.value
        24 -> DesktopAuthManager.getInstance()
        // Kinds 25 and up (a serializer's lazy fields merged here) are left out: nothing creates them.
        else -> null
    }
}
