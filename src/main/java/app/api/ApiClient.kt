package app.api

import app.ui.ProvidersFactory

/**
 * Retrofit client of the web API; the values are built on first use by [ProvidersFactory]
 * (1 site base, 2 logging, 3 OkHttp, 4 Retrofit, 5 service). Its base URL is vpn.ApiConfig's.
 */
object ApiClient {
    val baseUrl: Lazy<Any?> = lazy(ProvidersFactory(1))
    val loggingInterceptor: Lazy<Any?> = lazy(ProvidersFactory(2))
    val httpClient: Lazy<Any?> = lazy(ProvidersFactory(3))
    val retrofit: Lazy<Any?> = lazy(ProvidersFactory(4))
    val api: Lazy<Any?> = lazy(ProvidersFactory(5))
}
