package app.update

import android.content.Context
import app.tunnel.ConnectionState
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Runs when the user accepts the offered update: downloads the APK of the last check (progress,
 * SHA-256 check, ReadyToInstall); with the VPN up it is disconnected first (InstallDisconnecting,
 * waitForConnection) and the verified APK is then offered for install again.
 * The third parameter is the continuation slot of the lowered callers; it is not used.
 */
class PendingInstallTask(
    private val context: Context,
    private val manager: UpdateManager,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>? = null
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val response = manager.latestResponse
            ?: UpdateCheckTask(manager.installedVersionCode(), UpdateRepository(context)).run()?.also {
                manager.latestResponse = it
            }
        if (response == null || !response.updateAvailable) {
            manager.stateFlow.value = UpdateError(context.getString(com.valtavo.ralnora.R.string.update_download_error, ""))
            return
        }
        UpdateFlowCollector(manager, response.downloadUrl, response.apkSha256Hash).run()
        val ready = manager.stateFlow.value as? ReadyToInstall ?: return
        val vpnUp = try {
            manager.serviceConnector.publicState.value != ConnectionState.Disconnected
        } catch (_: Exception) {
            false
        }
        if (vpnUp && manager.waitForConnection()) {
            manager.stateFlow.value = ready
        }
    }
}
