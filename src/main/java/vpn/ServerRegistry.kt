package vpn

import java.net.URI
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds the speed-test settings. The speed-test host is the host of the one API base URL
 * (vpn.ApiConfig), so the test reaches the same backend as every other client. The port is the
 * speed-test port setting beside it: [setSpeedTestPort], else the system property
 * `ralnora.speedtest.port`, else the settings' default (5201). The servers' probe port (LatencyProbe)
 * is a setting of the same kind: [setServerPort], else each server's own port.
 */
object ServerRegistry {
    const val PORT_PROPERTY = "ralnora.speedtest.port"

    private val state = MutableStateFlow(SpeedTestSettings())

    @Volatile
    private var configuredPort: Int? = null

    val settings: StateFlow<SpeedTestSettings>
        get() {
            val host = apiHost()
            if (host != null && state.value.primaryBaseUrl != host) {
                state.value = state.value.copy(primaryBaseUrl = host, fallbackBaseUrl = host)
            }
            val port = speedTestPort()
            if (state.value.port != port) {
                state.value = state.value.copy(port = port)
            }
            return state.asStateFlow()
        }

    fun getSettings(): SpeedTestSettings = settings.value

    /** Sets (or with null clears) the speed-test port; tests point it at the backend stand-in's port. */
    @JvmStatic
    fun setSpeedTestPort(port: Int?) {
        configuredPort = port
    }

    @Volatile
    private var configuredServerPort: Int? = null

    /** Sets (or with null clears) the port servers are probed on; tests point it at the backend stand-in. */
    @JvmStatic
    fun setServerPort(port: Int?) {
        configuredServerPort = port
    }

    /** The port to probe a server on: the setting, else [own] (the server's port). */
    @JvmStatic
    fun serverPort(own: Int): Int = configuredServerPort ?: own

    private fun speedTestPort(): Int =
        configuredPort ?: System.getProperty(PORT_PROPERTY)?.toIntOrNull() ?: SpeedTestSettings().port

    private fun apiHost(): String? = try {
        URI(ApiConfig.getBaseUrl()).host
    } catch (_: Exception) {
        null
    }
}
