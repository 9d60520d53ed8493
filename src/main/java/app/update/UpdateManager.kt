/*
 * Coordinates app self-updates through one app-wide instance, publishing each step as an
 * UpdateState on a state flow and resuming an APK left pending in private preferences. On
 * start-up, prepareFreshStartCheck first tries to resume a pending install. It launches
 * ConnectionMutexTask in the IO scope only when nothing is ready to install. checkForUpdates
 * stores the latest response and publishes the outcome. waitForConnection takes the tunnel down
 * and polls until it is gone before an install may proceed.
 */
package app.update

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import app.tunnel.ConnectionState
import app.tunnel.VpnConnection
import app.vpn2.TileDownloader
import com.valtavo.ralnora.R
import kotlinx.coroutines.launch
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

class UpdateManager(
  val context: Context
) {
  /**
   * Holds the last check time and the pending_* keys that resumePendingInstall reads and
   * clearPendingPrefs removes.
   */
  @JvmField val prefs: SharedPreferences =
    context.getSharedPreferences("app_update_prefs", Context.MODE_PRIVATE)

  private val downloader: UpdateRepository = UpdateRepository(context)
  val apkStore = UpdateRepository(context)
  /**
   * Fetched lazily, so the tunnel singleton is only looked up once waitForConnection needs it.
   */
  val serviceConnector: VpnConnection by lazy { VpnConnection.Companion.getInstance(context) }
  val scheduler: Mutex = Mutex()
  /**
   * SupervisorJob keeps one failed child coroutine from cancelling the others launched in this
   * scope.
   */
  @JvmField val coroutineScope =
    CoroutineScope(Dispatchers.IO + SupervisorJob())

  @JvmField val stateFlow = MutableStateFlow<UpdateState>(
    UpdateState.Idle
  )
  val updateEvents: StateFlow<UpdateState> = stateFlow.asStateFlow()
  // The same flow under the name the UI writes (Later resets it to Idle).
  val state: MutableStateFlow<UpdateState> get() = stateFlow

  internal var pendingUpdate: UpdateAvailable? = null
  // The last check response, which holds the download URL and the expected hash.
  internal var latestResponse: UpdateCheckResponse? = null

  /**
   * Start-up check: an APK already downloaded is offered again; otherwise one update check runs
   * (one at a time) in the manager's scope.
   */
  fun prepareFreshStartCheck() {
    resumePendingInstall()
    // Skips the check when a downloaded APK was just offered, so Checking does not replace
    // ReadyToInstall.
    if (stateFlow.value !is ReadyToInstall) {
      coroutineScope.launch { ConnectionMutexTask(this@UpdateManager).run() }
    }
  }

  private suspend fun fetchLatestVersion(versionCode: Int, repository: UpdateRepository): UpdateCheckResponse? =
    UpdateCheckTask(versionCode, repository).run()

  /**
   * Publishes Checking first; a null response returns early after publishing UpdateError.
   */
  suspend fun checkForUpdates() {
    stateFlow.value = UpdateState.Checking
    try {
      // Falls back to 0 when the package lookup throws.
      val versionCode = installedVersionCode()
      val response = withContext(Dispatchers.IO) {
        fetchLatestVersion(versionCode, downloader)
      }
      // Written before the null test, so the timestamp records an attempt even when the check
      // fails.
      prefs.edit().putLong("last_update_check_ms", System.currentTimeMillis()).apply()

      if (response == null) {
        stateFlow.value = UpdateError("Failed to check for updates")
        return
      }
      // Kept only for a non-null response; a failed check leaves the earlier one in place.
      latestResponse = response

      if (response.updateAvailable) {
        val update = UpdateAvailable(
          versionName = response.latestVersionName,
          versionCode = response.latestVersionCode,
          sizeBytes = response.apkSizeBytes,
          releaseNotes = response.releaseNotes,
          forceUpdate = response.forceUpdate
        )
        pendingUpdate = update
        stateFlow.value = update
      } else {
        stateFlow.value = UpdateState.UpToDate
      }
    } catch (e: Exception) {
      stateFlow.value = UpdateError("Failed to check for updates: ${e.message}")
    }
  }

  suspend fun waitForConnection(): Boolean {
    // Disconnects the tunnel before an install and returns true only once it is down; otherwise it
    // publishes UpdateError and returns false.
    stateFlow.value =
      InstallDisconnecting(context.getString(R.string.update_disconnecting))
    try {
      val result = serviceConnector.disconnect()
      if (result.isFailure) {
        stateFlow.value = UpdateError(
          context.getString(R.string.update_disconnect_failed)
        )
        return false
      }
    } catch (_: Exception) {
      stateFlow.value = UpdateError(
        context.getString(R.string.update_disconnect_failed)
      )
      return false
    }
    // Poll until the tunnel is fully down or 15 seconds have passed
    val deadline =
      System.currentTimeMillis() + 15_000L
    // Polls every 250 ms, so about 60 checks fit into the 15 s before giving up.
    while (System.currentTimeMillis() < deadline) {
      val disconnected =
        serviceConnector.publicState.value == ConnectionState.Disconnected
      val vpnGone = !serviceConnector.vpnManager.isTunnelActive()
      // Both the published state and the tunnel check must report down before returning true.
      if (disconnected && vpnGone) {
        return true
      }
      delay(250L)
    }
    stateFlow.value = UpdateError(
      context.getString(R.string.update_disconnect_failed)
    )
    return false
  }

  fun clearPendingPrefs() {
    prefs.edit()
      .remove("pending_apk_path")
      .remove("pending_expected_sha256")
      .remove("pending_version_code")
      .remove("pending_version_name")
      .remove("pending_release_notes")
      .apply()
  }

  internal fun installedVersionCode(): Int {
    return try {
      val pkgInfo = context.packageManager.getPackageInfo(context.packageName, 0)
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        // toInt keeps only the low 32 bits of the long version code.
        pkgInfo.longVersionCode.toInt()
      else
        @Suppress("DEPRECATION")
        pkgInfo.versionCode
    } catch (_: Exception) {
      0
    }
  }

  fun resumePendingInstall() {
    val pendingPath = prefs.getString("pending_apk_path", null)
    // A missing key reads as 0, which skips the version comparison below, so only the file's
    // existence decides.
    val pendingVersionCode = prefs.getInt("pending_version_code", 0)

    if (pendingPath != null) {
      val installedVer = installedVersionCode()
      // Example: pending 42 with installed 42 clears the keys and publishes nothing; installed 41
      // with the file present publishes ReadyToInstall.
      if (pendingVersionCode > 0 && installedVer >= pendingVersionCode) {
        clearPendingPrefs()
        return
      }
      if (File(pendingPath).exists()) {
        stateFlow.value = ReadyToInstall(pendingPath)
      } else {
        clearPendingPrefs()
      }
    }
  }

  companion object {
    private val requestLimiter = TileDownloader(5)

    /**
     * Volatile, so the unlocked read in getInstance sees an instance published by another thread.
     */
    @Volatile @JvmStatic var instance: UpdateManager? = null

    /** The one manager (made on first use, resuming a pending install). */
    @JvmStatic
    fun getInstance(context: Context): UpdateManager = instance ?: synchronized(this) {
      // The application context is stored, since the manager outlives any caller's context.
      instance ?: UpdateManager(context.applicationContext).also {
        instance = it
        it.resumePendingInstall()
      }
    }
  }
}
