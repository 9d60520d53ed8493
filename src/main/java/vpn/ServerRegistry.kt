package vpn

import java.net.URI
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds the speed-test settings. The speed-test host is the host of the one API base URL
 * (vpn.ApiConfig), so the test reaches the same backend as every other client.
 */
object ServerRegistry {
    private val state = MutableStateFlow(SpeedTestSettings())

    val settings: StateFlow<SpeedTestSettings>
        get() {
            val host = apiHost()
            if (host != null && state.value.primaryBaseUrl != host) {
                state.value = state.value.copy(primaryBaseUrl = host, fallbackBaseUrl = host)
            }
            return state.asStateFlow()
        }

    fun getSettings(): SpeedTestSettings = settings.value

    private fun apiHost(): String? = try {
        URI(ApiConfig.getBaseUrl()).host
    } catch (_: Exception) {
        null
    }
}
