package app.ui

import androidx.compose.runtime.retain.LocalRetainedValuesStoreKt
import androidx.compose.runtime.retain.ManagedRetainedValuesStoreKt
import androidx.compose.runtime.retain.RetainedValuesStoreRegistryKt
import androidx.compose.runtime.tooling.CompositionErrorContextKt
import androidx.compose.runtime.tooling.InspectionTablesKt
import androidx.compose.ui.text.SpanStyleKt
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.compose.LocalLifecycleOwnerKt
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import app.api.ApiClient
import app.api.ApiService
import app.vpn2.DesktopAuthManager
import app.common.CommonDefaults
import com.google.gson.Gson
import com.valtavo.ralnora.aggregator.VpnMetrics
import com.valtavo.ralnora.ml.training.TrainingSession
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.lang.reflect.Proxy
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Collections
import java.util.Objects
import java.util.concurrent.TimeUnit

/**
 * Zero-argument factory whose id picks the value to build; each result's type must match what
 * callers cast it to.
 */
@Suppress("unused", "UNCHECKED_CAST")
class ProvidersFactory(val id: Int) : () -> Any? {
    override fun invoke(): Any? = when (id) {
        0 -> Unit
        // On any Exception the call is repeated with the address that has no trailing slash.
        1 -> try {
            F4.s_2.E0(if (F4.s_2.e0("https://www.product-site.example/")) "https://www.product-site.example" else "https://www.product-site.example/", '/')
        } catch (e: Exception) {
            F4.s_2.E0("https://www.product-site.example", '/')
        }
        // Level NONE, so the interceptor records nothing.
        2 -> { val loggingInterceptor = HttpLoggingInterceptor().also { it.level = HttpLoggingInterceptor.Level.NONE }; loggingInterceptor }
        3 -> {
            val builder = OkHttpClient.Builder()
            val logging = ApiClient.loggingInterceptor.value as HttpLoggingInterceptor
            // Connects time out after 5 s, reads and writes after 10 s each; failed connections
            // are retried.
            val value = builder.addInterceptor(logging).connectTimeout(5L, TimeUnit.SECONDS).readTimeout(10L, TimeUnit.SECONDS).writeTimeout(10L, TimeUnit.SECONDS).retryOnConnectionFailure(true).build()
            value
        }
        4 -> {
            val platform = d6.N_2.b
            val adapterFactories = ArrayList<Any>()
            val converterFactories = ArrayList<Any>()
            val baseUrl = "https://api.backend-host.example/".toHttpUrl()
            Objects.requireNonNull(baseUrl, "baseUrl == null")
            // The base URL must end in '/', which leaves an empty last path segment; otherwise
            // construction fails.
            if (("" != baseUrl.pathSegments[baseUrl.pathSegments.size - 1])) throw IllegalArgumentException("baseUrl must end in /: $baseUrl")
            val callFactory = ApiClient.httpClient.value as OkHttpClient
            Objects.requireNonNull(callFactory, "client == null")
            val gson = Gson()
            val gsonFactory = e6.a_2(gson)
            adapterFactories.add(gsonFactory)
            val callbackExecutor = platform.a()
            val adapterFactoryList = ArrayList<Any>(converterFactories)
            val extension = d6.n_2(callbackExecutor)
            adapterFactoryList.addAll(Arrays.asList(d6.j_2.a, extension))
            // Order is kept: builtin first, then the gson factory, then d6.A_2.a, matching the
            // capacity of size plus two.
            val factories = ArrayList<Any>(adapterFactories.size + 2)
            val builtin = d6.b_2()
            builtin.a = true
            factories.add(builtin)
            factories.addAll(adapterFactories)
            factories.addAll(Collections.singletonList(d6.A_2.a))
            // Only unmodifiable views of both lists are passed to the built instance.
            val unmodifiableFactories = Collections.unmodifiableList(factories)
            val unmodifiableAdapters = Collections.unmodifiableList(adapterFactoryList)
            val value = d6.V_2(callFactory, baseUrl, unmodifiableFactories, unmodifiableAdapters, callbackExecutor)
            value
        }
        5 -> {
            val retrofit = ApiClient.retrofit.value as d6.V_2
            // Only interfaces are accepted.
            if (!ApiService::class.java.isInterface) throw IllegalArgumentException("API declarations must be interfaces.")
            // Walks the interface and every super-interface breadth-first; any generic one is
            // rejected, naming the root when inherited.
            val queue = ArrayDeque<Class<*>>(1)
            queue.add(ApiService::class.java)
            while (!queue.isEmpty()) {
                val candidate = queue.removeFirst()
                if (candidate.typeParameters.isNotEmpty()) {
                    val sb = StringBuilder("Type parameters are unsupported on ").append(candidate.name)
                    if (candidate != ApiService::class.java) sb.append(" which is an interface of ").append(ApiService::class.java.name)
                    throw IllegalArgumentException(sb.toString())
                }
                Collections.addAll(queue, *candidate.interfaces)
            }
            // The created proxy is never handed out; a non-null proxy fails the cast
            if (Proxy.newProxyInstance(ApiService::class.java.classLoader, arrayOf<Class<*>>(ApiService::class.java), d6.U_2(retrofit)) != null) throw ClassCastException()
            null
        }
        // Reached only when no owner is provided; this branch always throws.
        6 -> error("CompositionLocal LocalSavedStateRegistryOwner not present")
        7 -> X4.d(CommonDefaults.instance, 0)
        8 -> Y4.v_2.b
        9 -> Y4.s_2.b
        10 -> Y4.q_2.b
        11 -> Y4.u.b
        12 -> Y4.e_2.b
        13 -> X4.d(X4.J_2.a, 0)
        14 -> LocalRetainedValuesStoreKt.b()
        15 -> ManagedRetainedValuesStoreKt.a()
        16 -> RetainedValuesStoreRegistryKt.a()
        17 -> CompositionErrorContextKt.a()
        18 -> InspectionTablesKt.a()
        19 -> SpanStyleKt.a()
        20 -> ViewModelLazy.a()
        21 -> LocalLifecycleOwnerKt.a()
        22 -> LocalViewModelStoreOwner.a()
        23 -> {
            ApiClient.api.value
            throw ClassCastException()
        }
        24 -> DesktopAuthManager.getInstance()
        25 -> VpnMetrics.createDefault()
        else -> TrainingSession.createDefault()
    }
}
