package app.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.R
import app.settings.FilterSettings
import app.tunnel.VpnConnection
import app.vpn.Server
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Connects to the selected server when the VPN is inactive. When it is active, it disconnects
 * if the selected server is already the connected one, and switches servers otherwise.
 */
class IpAddressCheckEffect(
    private val repository: VpnConnection,
    private val serverConfig: FilterSettings,
    private val context: Context,
    private val isVpnActive: MutableState<Boolean>,
    private val currentServer: MutableState<Server>,
    private val errorMessage: MutableState<String>,
    private val previousServer: State<Server?>,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The VPN state is read once, so the branch is chosen from a single snapshot.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val isActive = isVpnActive.value
            if (!isActive) {
                val result = repository.connectToServer(currentServer.value, serverConfig)
                // Only a failure writes errorMessage; a successful connect leaves any earlier
                // message in place.
                if (result.isFailure) {
                    val errorText = result.exceptionOrNull()?.message ?: ""
                    // A null message becomes "" and never matches, giving connect_failed; only the
                    // assign-IP text, in any letter case, gives connect_error.
                    val isIpAssignError = errorText.contains("Failed to assign IP address", ignoreCase = true)
                    errorMessage.value = if (isIpAssignError) context.getString(R.string.connect_error) else context.getString(R.string.connect_failed)
                }
            } else if (previousServer.value?.serverId == currentServer.value.serverId) {
                repository.disconnect()
            } else {
                repository.switchServer(currentServer.value, serverConfig)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Exceptions from the connection calls are shown as a failed connection.
            errorMessage.value = context.getString(R.string.connect_failed)
        }
    }
}
