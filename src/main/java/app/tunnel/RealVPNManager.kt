/*
 * Runs a WireGuard VPN connection and a kill switch on Android. The connect path runs
 * connectTunnel, then ensureNotificationChannel (which creates the tunnel backend and handle on
 * first use), then connectWithRetry and fetchConfig, then buildConfig and filterConfig, and
 * finally raises the tunnel with the parsed config. Disconnect captures the session, tears it
 * down, tells the middleware with background retries, and then lets handleTunnelDown either block
 * traffic or release blocking. The kill-switch flags are saved to SharedPreferences by saveState
 * and restored by loadState, which getInstance runs once before publishing the singleton.
 * Background work runs in one IO scope with a SupervisorJob, and each tracked job is cancelled
 * before it is replaced.
 */
package app.tunnel

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Trace
import android.util.Log
import androidx.core.content.edit
import app.diagnostics.Diagnostics
import app.model.VpnOptions
import app.vpn2.ApiClient
import app.vpn2.BlocklistUpdater
import app.network.ConnectionStateRepository
import app.vpn2.SecureAuthStore
import app.settings.SettingsStore
import app.splittunnel.SplitTunnelingStore
import app.stats.UsageTracking
import app.wireguard.WireGuardConfig
import app.settings.FilterSettings
import app.vpn.Server
import com.valtavo.ralnora.services.VpnBackgroundService
import com.valtavo.ralnora.aggregator.AggregationOrchestrator
import com.valtavo.ralnora.vpn.KillSwitchVpnService
import com.wireguard.android.backend.Tunnel
import com.wireguard.config.Config
import java.io.ByteArrayInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Manages the WireGuard tunnel, the middleware session and the kill switch.
 * Kill-switch state is persisted in SharedPreferences.
 */
class RealVPNManager(val context: Context) {

    // ── Singleton ──────────────────────────────────────────────────────────
    companion object {
        /**
         * Log tag shared by every Log call in this class.
         */
        private const val TAG = "RealVPNManager"

        /**
         * Volatile so that the unlocked first read in getInstance sees a fully published manager.
         */
        @Volatile
        @JvmStatic
        var instance: RealVPNManager? = null
        /**
         * Monitor used by getInstance. JvmField exposes it to Java as a plain static field.
         */
        @JvmField
        val lock = Any()

        /** Loads the saved kill-switch state into [manager]. */
        @JvmStatic
        fun initialize(manager: RealVPNManager) = manager.loadState()

        /**
         * Same as initialize. Calling either again re-reads the preferences and may launch
         * monitoring again, which startMonitoring's own guard then limits.
         */
        @JvmStatic
        fun loadState(manager: RealVPNManager) = manager.loadState()

        /** The kill switch can be used once the manager exists. */
        @JvmStatic
        fun isKillSwitchAvailable(): Boolean = instance != null

        /**
         * Double-checked locking. The second null check inside the lock means two racing callers
         * still create only one manager. Using applicationContext keeps the singleton from holding
         * an Activity.
         */
        fun getInstance(context: Context): RealVPNManager =
            instance ?: synchronized(lock) {
                instance ?: RealVPNManager(context.applicationContext).also {
                    it.loadState()
                    // Published only after loadState has run, so getInstance never hands out a
                    // manager that has not loaded its state.
                    instance = it
                }
            }

        /** True when the VPN reports a connection and a connected server is known. */
        fun isConnectedStatic(): Boolean = try {
            // Any exception thrown while reading the repository is treated as not connected.
            val repository = ConnectionStateRepository.getInstance()
            val connected = repository.isConnected.value
            val server = repository.connectedServer.value
            // Both conditions are required: a true connected flag with a null server still gives
            // false.
            connected && server != null
        } catch (e: Exception) {
            false
        }
    }

    // ── Dependencies ────────────────────────────────────────────────────────
    private val apiClient = ApiClient(context)
    /**
     * Holds the session that buildDisconnectInfo reads and that shutdown and clearSession release
     * or clear. The store property below returns this same object.
     */
    val settingsStore = SettingsStore(context)
    val store: SettingsStore get() = settingsStore
    /**
     * The blocklistUpdater getter below returns this same instance. Its stop() runs on every
     * tunnel-down path.
     */
    val middlewareApi = BlocklistUpdater(context)
    val blocklistUpdater: BlocklistUpdater get() = middlewareApi
    val tokenStore = SplitTunnelingStore.getInstance(context)

    /** The running background service; it hands connect callbacks to its VpnConnection. */
    @Volatile
    var middlewareClient: VpnBackgroundService? = null

    // ── State ──────────────────────────────────────────────────────────────
    var enabled = true
    /**
     * Alias for enabled with no storage of its own, so it is persisted only under the
     * kill_switch_enabled key.
     */
    var killSwitchEnabled: Boolean
        get() = enabled
        set(value) { enabled = value }
    /**
     * When true, an unexpected tunnel drop triggers blocking. loadState sets it when it finds a
     * live connection, and user disconnects clear it.
     */
    var armed = false
    /**
     * True while blocking is in place. activateKillSwitch acts only when it is false and
     * deactivateKillSwitch only when it is true, so repeated calls do nothing.
     */
    var active = false
    /**
     * Guards startMonitoring and monitorConnection, and is the loop condition of
     * monitorConnectionState.
     */
    var monitoring = false
    var vpnConnected = false
    /**
     * Saved and reported only. Within this class, only loadState assigns it.
     */
    var recoveryAttempts = 0
    /**
     * Copied into DisconnectInfo. Shutdown, clearSession, wipeSensitiveData and emergencyCleanup
     * reset it to null.
     */
    var tunnelAddress: String? = null
    var aggregator: AggregationOrchestrator? = null
    /**
     * Desired blocking state that applyBlocking turns into an activate or deactivate call.
     */
    @JvmField
    var blocking = false
    @JvmField
    var lastShouldBlock = false
    /**
     * Set by connectVpn(serverId, options). Volatile for visibility across threads.
     */
    @Volatile
    var connecting = false
    @Volatile
    var stopRequested = false
    @Volatile
    var stopped = false

    /**
     * The delayed job in onNetworkLost reads this after its wait, so a network that returns in
     * time cancels the pending sync.
     */
    @Volatile
    private var networkLost = false

    // ── Job tracking ───────────────────────────────────────────────────────
    private var networkLossJob: Job? = null
    /**
     * Each of these jobs is cancelled before a new one is stored, so at most one of each kind is
     * pending.
     */
    var monitorJob: Job? = null
    var disconnectJob: Job? = null
    private var watchdogJob: Job? = null

    // ── Wire-guard tunnel ──────────────────────────────────────────────────
    var tunnelBackend: TunnelBackend? = null
    /**
     * Both are null until ensureNotificationChannel creates them. Every setState call checks both,
     * so tunnel operations before that do nothing.
     */
    var tunnel: TunnelHandle? = null
    val backend: TunnelBackend? get() = tunnelBackend
    val currentTunnel: TunnelHandle? get() = tunnel

    // ── Scope (IO + supervision) ─────────────────────────────────────────────
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // ── Configuration constants ──────────────────────────────────────────────
    val maxRetries = 3
    /**
     * The same 2 s value spaces the network-loss debounce, the monitoring poll and the disconnect
     * retries. maxRetries caps both the config fetch attempts and the background disconnect
     * retries.
     */
    val retryDelayMs = 2000L

    // ── Init ───────────────────────────────────────────────────────────────
    init {
        Diagnostics.record { }
    }

    // ── Public API ─────────────────────────────────────────────────────────

    /** Current kill-switch status map. */
    fun getStatus(): Map<String, Any> = mapOf(
        "enabled" to enabled,
        "armed" to armed,
        "active" to active,
        "monitoring" to monitoring,
        "vpnConnected" to vpnConnected,
        "recoveryAttempts" to recoveryAttempts,
    )

    /** Fetches a config for [location] and brings the tunnel up with it. */
    @JvmName("connectTunnel") // called from Java (StartTunnelContinuation)
    suspend fun connectTunnel(location: String, options: VpnOptions): Result<Unit> =
        withContext(Dispatchers.IO) {
            // runCatching turns any thrown step into a failed Result, so callers must check the
            // Result instead of catching.
            runCatching {
                // Must run first: it creates tunnelBackend and tunnel, without which the setState
                // below is skipped.
                ensureNotificationChannel()
                val config = connectWithRetry(location, options)
                // Every line of buildConfig's output matches a kept key, a header or a blank line,
                // and the trailing newline survives the split and rejoin, so this text passes
                // through unchanged.
                val wgConfig = filterConfig(buildConfig(config, options))
                // A malformed config throws here, and vpnConnected then keeps its previous value.
                val parsedConfig = Config.parse(ByteArrayInputStream(wgConfig.toByteArray()))
                val backend = tunnelBackend
                val handle = tunnel
                if (backend != null && handle != null) {
                    backend.setState(handle, Tunnel.State.UP, parsedConfig)
                }
                // Reached only when no step above threw.
                vpnConnected = true
            }
        }

    /**
     * connectVpn, connect and reconnect with these parameters all end in connectTunnel.
     */
    @JvmName("connectVpn") // called from Java (RestartContinuation)
    suspend fun connectVpn(location: String, options: VpnOptions): Result<Unit> =
        connectTunnel(location, options)

    suspend fun connect(location: String, options: VpnOptions): Result<Unit> =
        connectVpn(location, options)

    suspend fun reconnect(location: String, options: VpnOptions): Result<Unit> =
        connectTunnel(location, options)

    /** Tears the connection down and updates the kill switch accordingly. */
    suspend fun disconnect(userInitiated: Boolean, switching: Boolean): Result<Unit> =
        withContext(Dispatchers.IO) {
            // Captures the session first, then tears down locally, then informs the middleware,
            // then applies the kill-switch decision.
            runCatching {
                // Captured before shutdown(), which nulls tunnelAddress and calls
                // settingsStore.release(). The middleware call therefore sees the session as it
                // was before teardown.
                val info = buildDisconnectInfo()
                shutdown()
                // Retries are enabled, so a failed call queues background attempts instead of
                // throwing. The Boolean result is ignored and handleTunnelDown still runs.
                disconnectMiddleware(info, true)
                handleTunnelDown(userInitiated, switching)
            }
        }

    suspend fun disconnectVpn(userInitiated: Boolean, switching: Boolean): Result<Unit> =
        disconnect(userInitiated, switching)

    /**
     * clearSession catches its own exceptions, so this Result fails only if something other than
     * an Exception escapes.
     */
    suspend fun signOut(): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching { clearSession() }
    }

    /** Handles the default network becoming available again. */
    fun onNetworkAvailable() {
        // Cancels a pending delayed sync. A network lost and back within 2 s therefore causes no
        // sync from the loss.
        networkLossJob?.cancel()
        networkLossJob = null
        networkLost = false
        if (active) {
            // Re-syncs only while blocking is active.
            scope.launch { syncState() }
        }
    }

    /** Handles the loss of the default network. */
    fun onNetworkLost() {
        // Set before the job below is launched so that the delayed check sees it.
        networkLost = true
        if (active) {
            scope.launch { saveState() }
        }
        // Debounce. For example, losses at 0 s and 1.5 s leave one job, which syncs at 3.5 s only
        // if the network is still lost.
        networkLossJob?.cancel()
        networkLossJob = scope.launch {
            delay(retryDelayMs)
            if (networkLost) syncState()
        }
    }

    // ── Internal Logic ─────────────────────────────────────────────────────

    fun buildDisconnectInfo(): DisconnectInfo {
        // hasSession is false when there is no session, which makes disconnectMiddleware return
        // true without a network call.
        val session = settingsStore.session
        val hasSession = session != null
        return DisconnectInfo(hasSession, session?.clientId, session?.sessionId, tunnelAddress)
    }

    /** Stops packet capture and the aggregator, then releases the stored session. */
    suspend fun shutdown() {
        // Each stage catches its own failures so later stages still run. The inner catch still
        // nulls aggregator when stop() throws.
        try {
            try {
                tunnelBackend?.let { backend ->
                    try {
                        backend.engine.disablePacketCapture()
                    } catch (e: Exception) {
                    }
                }
                aggregator?.stop()
                aggregator = null
            } catch (e: Exception) {
                aggregator = null
            }

            // If release throws, the outer catch skips both resets below.
            settingsStore.release()

            // Clear tokens and reset connection flag
            tunnelAddress = null
            vpnConnected = false
        } catch (e: Exception) {
        }
    }

    /**
     * Clears the store rather than releasing it, and leaves vpnConnected unchanged.
     */
    suspend fun clearSession() {
        try {
            settingsStore.clear()
            tunnelAddress = null
        } catch (e: Exception) {
        }
    }

    /**
     * Reacts to the tunnel going down. An unexpected drop blocks traffic when the
     * kill switch is enabled and armed; otherwise the kill switch is released.
     */
    suspend fun handleTunnelDown(userInitiated: Boolean, switching: Boolean) {
        // Two paths. An unexpected drop may block traffic. A user disconnect or a server switch
        // disarms and releases blocking, then stops the tunnel.
        try {
            // Neither the user nor a server switch caused this, so it counts as an unexpected
            // drop.
            if (!userInitiated && !switching) {
                vpnConnected = false
                if (enabled && armed) {
                    try {
                        // A failure to activate is swallowed so that middlewareApi.stop below
                        // still runs.
                        activateKillSwitch()
                    } catch (e: Exception) {
                    }
                } else {
                    Log.i(TAG, "\u2139\ufe0f Kill switch not armed/enabled -> not blocking")
                }
            } else {
                // Disarmed first so that nothing treats this teardown as a drop that should block.
                armed = false
                vpnConnected = false
                deactivateKillSwitch()
                try {
                    // Sends the release command even when active was already false. active is
                    // cleared only if sending did not throw.
                    releaseKillSwitchService()
                    active = false
                } catch (e: Exception) {
                }
                stopTunnel()
            }

            // Only a real user disconnect, not a server switch, updates the usage tracker.
            if (userInitiated && !switching) {
                try {
                    val tracker = UsageTracking.tracker
                    // The tracker is updated only when it exists and its settings are enabled.
                    if (tracker != null && tracker.settings.current().enabled) {
                        tracker.lastDisconnectAt = System.currentTimeMillis()
                        if (tracker.reconnectPending) {
                            tracker.reconnectPending = false
                        }
                    }
                } catch (e: Exception) {
                }
            }
            // Runs on both paths, even after stopTunnel has already called it.
            middlewareApi.stop()
        } catch (e: Exception) {
        }
    }

    /**
     * Stops the middleware and lowers the WireGuard tunnel. A setState failure is ignored, so
     * vpnConnected still becomes false.
     */
    suspend fun stopTunnel() {
        try {
            middlewareApi.stop()
            val backend = tunnelBackend
            val handle = tunnel
            if (backend != null && handle != null) {
                try {
                    backend.setState(handle, Tunnel.State.DOWN, null)
                } catch (e: Exception) {
                }
            }
            vpnConnected = false
        } catch (e: Exception) {
        }
    }

    /** Runs [block] inside a trace section; if tracing fails, runs it untraced. */
    private inline fun traced(section: String, block: () -> Unit) {
        // endSection in finally keeps the begin and end calls paired when block throws.
        try {
            Trace.beginSection(section)
            try {
                block()
            } finally {
                Trace.endSection()
            }
        } catch (e: Exception) {
            block()
        }
    }

    // ── Kill Switch Activation ──────────────────────────────────────────────

    fun activateKillSwitch() = traced("KillSwitch:Activate") {
        // Does nothing when blocking is already active, so the service is not restarted.
        if (!active) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Trace.setCounter exists only from API 29 (Q), hence the version check.
                    Trace.setCounter("KillSwitch.Active", 1)
                }
            } catch (e: Exception) {
            }
            try {
                val backend = tunnelBackend
                val handle = tunnel
                if (backend != null && handle != null) {
                    try {
                        // The WireGuard tunnel is lowered before the blocking service starts. A
                        // failure here is ignored so that the service still starts.
                        backend.setState(handle, Tunnel.State.DOWN, null)
                    } catch (e: Exception) {
                    }
                }
                // This action and the release action sent by releaseKillSwitchService are the only
                // two commands this class sends to KillSwitchVpnService.
                val svc = Intent(context, KillSwitchVpnService::class.java).apply {
                    action = "establish_blocking"
                }
                // Android requires a service started this way to call startForeground shortly
                // afterwards.
                context.startForegroundService(svc)
                active = true
                saveState()
            } catch (e: Exception) {
                // Fallback when starting the service throws. bringTunnelUp marks blocking active
                // only if the backend and handle exist.
                bringTunnelUp()
            }
        }
    }

    // ── Kill Switch Deactivation ────────────────────────────────────────────

    fun deactivateKillSwitch() = traced("KillSwitch:Deactivate") {
        // Does nothing when blocking is not active.
        if (active) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Trace.setCounter("KillSwitch.Active", 0)
                }
            } catch (e: Exception) {
            }
            try {
                // Releases the blocking service before lowering the tunnel. syncState runs after
                // active is cleared so that it sees the new state.
                releaseKillSwitchService()
                val backend = tunnelBackend
                if (backend != null) {
                    val handle = tunnel
                    if (handle != null) {
                        try {
                            backend.setState(handle, Tunnel.State.DOWN, null)
                        } catch (e: Exception) {
                        }
                    }
                }
                active = false
                syncState()
            } catch (e: Exception) {
                // Fallback that lowers the tunnel and clears active when the steps above throw.
                bringTunnelDown()
            }
        }
    }

    // ── State Persistence ───────────────────────────────────────────────────

    fun saveState() {
        // core-ktx edit applies asynchronously by default. last_save_time feeds the 30 s staleness
        // check in loadState.
        try {
            val prefs = context.getSharedPreferences("kill_switch_prefs", Context.MODE_PRIVATE)
            prefs.edit {
                putBoolean("kill_switch_enabled", enabled)
                putBoolean("kill_switch_armed", armed)
                putBoolean("kill_switch_active", active)
                putBoolean("kill_switch_monitoring", monitoring)
                putInt("recovery_attempts", recoveryAttempts)
                putLong("last_save_time", System.currentTimeMillis())
            }
        } catch (e: Exception) {
        }
    }

    fun loadState() {
        try {
            val prefs = context.getSharedPreferences("kill_switch_prefs", Context.MODE_PRIVATE)
            // Defaults when nothing has been saved: enabled is true and every other flag is false
            // or zero.
            enabled = prefs.getBoolean("kill_switch_enabled", true)
            armed = prefs.getBoolean("kill_switch_armed", false)
            active = prefs.getBoolean("kill_switch_active", false)
            monitoring = prefs.getBoolean("kill_switch_monitoring", false)
            recoveryAttempts = prefs.getInt("recovery_attempts", 0)

            // Re-sync when the saved state is older than 30 seconds
            val lastSave = prefs.getLong("last_save_time", 0L)
            val now = System.currentTimeMillis()
            // Worked example: on first run lastSave is 0, so now − 0 exceeds 30 000 and an
            // enabled, inactive kill switch re-syncs at once.
            if (enabled && !active && (now - lastSave) > 30_000L) {
                syncState()
            }
        } catch (e: Exception) {
            // If the preferences cannot be read, every flag falls back to off.
            enabled = false
            armed = false
            active = false
            monitoring = false
            recoveryAttempts = 0
        }

        // Branch order matters. Active with a connection re-arms and resumes monitoring. Active
        // without a connection resets everything, whatever enabled is. Enabled without a
        // connection also resets. When neither enabled nor active is true, nothing happens.
        if (active && enabled && isConnectedStatic()) {
            armed = true
            scope.launch {
                ensureNotificationChannel()
                startMonitoring()
            }
        } else if (active && !isConnectedStatic()) {
            // Blocking without a VPN connection: reset
            active = false
            enabled = false
            armed = false
            clearPrefs()
        } else if (enabled && !isConnectedStatic()) {
            // So after a restart with no live VPN connection, an enabled kill switch is switched
            // off and forgotten.
            enabled = false
            armed = false
            clearPrefs()
        } else if (enabled && isConnectedStatic()) {
            // On a fresh manager tunnelBackend is still null, so isTunnelUp returns false and
            // armed keeps the value loaded from preferences.
            vpnConnected = isTunnelUp()
            if (vpnConnected) {
                armed = true
            }
            // Creates the backend and channel before monitoring begins.
            scope.launch {
                ensureNotificationChannel()
                startMonitoring()
            }
        }
    }

    /**
     * Removes every key, including last_save_time.
     */
    fun clearPrefs() {
        try {
            context.getSharedPreferences("kill_switch_prefs", Context.MODE_PRIVATE)
                .edit { clear() }
        } catch (e: Exception) {
        }
    }

    // ── Network Monitoring ─────────────────────────────────────────────────

    fun startMonitoring() {
        // Monitoring needs the kill switch enabled and a live connection. Otherwise this returns
        // without changing monitoring.
        if (monitoring || !enabled) return
        if (!isConnectedStatic()) return

        // Set before the launch so that a second call returns early.
        monitoring = true
        monitorJob = scope.launch {
            monitorConnectionState()
        }
    }

    /**
     * Clears the flag, which also ends the polling loop, then cancels its job.
     */
    fun stopMonitoring() {
        if (!monitoring) return
        monitoring = false
        monitorJob?.cancel()
        monitorJob = null
    }

    /** Periodically re-syncs the state while monitoring is on. */
    suspend fun monitorConnectionState() {
        // Ends when monitoring is cleared or when the job is cancelled during delay.
        while (monitoring) {
            delay(retryDelayMs)
            // syncState can call stopMonitoring when enabled is false, which cancels this very
            // job.
            syncState()
        }
    }

    // ── State Synchronization ──────────────────────────────────────────────

    /**
     * Synchronizes the in-memory state with the tunnel state and starts or
     * stops monitoring to match the enabled flag.
     */
    fun syncState() {
        try {
            // A null backend or handle counts as down.
            val newVpnConnected = isTunnelUp()
            if (newVpnConnected != vpnConnected) {
                vpnConnected = newVpnConnected
            }

            // startMonitoring re-checks the connection itself, so a disconnected VPN does not
            // start polling.
            if (enabled && !monitoring) {
                startMonitoring()
            } else if (!enabled && monitoring) {
                stopMonitoring()
            }
        } catch (e: Exception) {
        }
    }

    // ── VPN Connection ─────────────────────────────────────────────────────

    /**
     * Fetches the tunnel config, retrying up to the attempt limit with a short
     * pause between attempts.
     */
    suspend fun connectWithRetry(
        location: String,
        vpn: VpnOptions,
    ): WireGuardConfig {
        // With maxRetries = 3 there are attempts 1 to 3, with a 200 ms pause only after attempts 1
        // and 2. After the third failure the last exception is rethrown.
        val maxAttempts = maxRetries
        var lastException: Exception? = null

        for (attempt in 1..maxAttempts) {
            try {
                return fetchConfig(location, vpn)
            } catch (e: Exception) {
                lastException = e
                if (attempt < maxAttempts) {
                    delay(200L)
                }
            }
        }

        // The fallback message is used only if maxRetries were below 1, when the loop never runs.
        throw lastException ?: Exception("Connection failed after $maxAttempts attempt(s) for $location")
    }

    /**
     * Fetches the WireGuard config for the given location from the API.
     */
    suspend fun fetchConfig(
        location: String,
        vpn: VpnOptions,
    ): WireGuardConfig {
        val authHeader = buildAuthHeader()
        val response = apiClient.connect(
            authHeader,
            location,
            vpn.blockTracking,
            vpn.blockMalware,
            vpn.killSwitch,
        )

        // A success flag with null data also falls through to the throw below.
        if (response.success) {
            val data = response.data
            if (data != null) {
                // Arguments are positional, so their order must match the WireGuardConfig
                // constructor. location comes from the request, not from the response.
                return WireGuardConfig(
                    data.privateKey,
                    data.clientPublicKey,
                    data.publicKey,
                    data.endpoint,
                    data.allowedIps,
                    data.address,
                    data.dns,
                    data.mtu,
                    data.presharedKey,
                    data.serverId,
                    data.serverName,
                    location,
                    data.rawConfig,
                )
            }
        }
        throw Exception("Server error: ${response.error}")
    }

    // ── Disconnect Handling ────────────────────────────────────────────────

    /**
     * Disconnects the session at the middleware.
     * On failure with retryOnFailure=true, queues a background retry job unless
     * the HTTP status is a non-retryable client error.
     */
    suspend fun disconnectMiddleware(
        info: DisconnectInfo,
        retryOnFailure: Boolean,
    ): Boolean {
        // Copied into locals so that the null checks below smart-cast them.
        val clientId = info.clientId
        val sessionId = info.sessionId
        // With nothing to disconnect, this reports success and queues no retries.
        if (!info.hasSession || clientId == null || sessionId == null) {
            return true
        }

        val authHeader = buildAuthHeader()
        var success = false
        var httpCode: Int? = null
        try {
            val response = apiClient.disconnect(clientId, sessionId, authHeader)
            // A success cancels any queued retry job. When this runs inside that job, the job
            // cancels itself just before it returns.
            if (response.success) {
                success = true
                disconnectJob?.cancel()
                disconnectJob = null
            } else {
                httpCode = response.httpCode
                Log.w(
                    TAG,
                    "\u274c Middleware disconnect failed: ${response.error} (http=$httpCode, body=${response.body})",
                )
            }
        } catch (e: Exception) {
            Log.w(TAG, "\u274c Exception type: ${e::class.simpleName}, message: ${e.message}")
        }

        // Retries are queued unless the code is a 4xx other than 429. For example: no code →
        // retry, 429 → retry, 503 → retry, 302 → retry, 404 → no retry.
        if (!success && retryOnFailure) {
            val code = httpCode
            if (code == null || code == 429 || code in 500..599 || code !in 400..499) {
                val job = disconnectJob
                // Only one retry job runs at a time, and further failures while it is active add
                // none.
                if (job == null || !job.isActive) {
                    disconnectJob = scope.launch {
                        // Up to 3 attempts about 2 s apart. They pass false, so they never queue
                        // further jobs, and the job stops at the first success.
                        repeat(maxRetries) {
                            delay(retryDelayMs)
                            if (disconnectMiddleware(info, false)) return@launch
                        }
                    }
                }
            } else {
                Log.e(
                    TAG,
                    "\ud83d\uded1 Disconnect API failed with non-retryable HTTP $code; skipping retries to prevent crash/loop",
                )
            }
        }
        // Reflects only this attempt, not the queued retries.
        return success
    }

    /** Checks if the wire-guard tunnel is up. */
    fun isTunnelUp(): Boolean {
        return try {
            val backend = tunnelBackend
            val handle = tunnel
            // Any exception from getState counts as down.
            backend != null && handle != null && backend.getState(handle) == Tunnel.State.UP
        } catch (e: Exception) {
            false
        }
    }

    // ── Utility Functions ──────────────────────────────────────────────────

    /** Keeps section headers, blank lines and the known keys of each section. */
    fun filterConfig(rawConfig: String): String {
        val filtered = mutableListOf<String>()
        // section starts empty, so key lines before the first header are dropped. Comment lines
        // and unknown keys are also dropped.
        var section = ""

        for (line in rawConfig.lines()) {
            val trimmed = line.trim()
            when {
                // Uses a prefix match, so a header followed by trailing text still counts. Other
                // bracketed lines leave section unchanged.
                trimmed.startsWith("[Interface]") -> { section = "Interface"; filtered.add(line) }
                trimmed.startsWith("[Peer]") -> { section = "Peer"; filtered.add(line) }
                trimmed.isEmpty() -> filtered.add(line)
                // Keys are matched as "Key =" or "Key=" only. For example "[Interface]\nFoo =
                // 1\nMTU=1280" becomes "[Interface]\nMTU=1280".
                section == "Interface" && listOf("PrivateKey", "Address", "DNS", "MTU", "ListenPort", "FwMark", "Table").any { k ->
                    trimmed.startsWith("$k =") || trimmed.startsWith("$k=")
                } -> filtered.add(line)
                section == "Peer" && listOf("PublicKey", "PresharedKey", "Endpoint", "AllowedIPs", "PersistentKeepalive").any { k ->
                    trimmed.startsWith("$k =") || trimmed.startsWith("$k=")
                } -> filtered.add(line)
                else -> {}
            }
        }

        // lines() also splits on \r\n, so CRLF input comes back with \n line ends.
        return filtered.joinToString("\n")
    }

    /** Builds a WireGuard config text from the API response. */
    fun buildConfig(config: WireGuardConfig, vpn: VpnOptions): String {
        val dnsIp = when {
            vpn.blockTracking && vpn.blockMalware && vpn.killSwitch -> "10.77.30.4"
            vpn.blockMalware -> "10.77.30.3"
            vpn.blockTracking -> "10.77.30.2"
            vpn.killSwitch -> "10.77.30.5"
            else -> "10.77.30.1"
        }
        return buildString {
            appendLine("[Interface]")
            appendLine("PrivateKey = ${config.privateKey}")
            // /32 is appended here, so config.address must hold a bare address.
            appendLine("Address = ${config.address}/32")
            appendLine("DNS = $dnsIp")
            appendLine("MTU = ${config.mtu}")
            appendLine()
            appendLine("[Peer]")
            appendLine("PublicKey = ${config.publicKey}")
            // Written only when the response carried a preshared key.
            config.presharedKey?.let { appendLine("PresharedKey = $it") }
            appendLine("Endpoint = ${config.endpoint}")
            appendLine("AllowedIPs = ${config.allowedIps}")
            // Keepalive is fixed at 25 s, whatever the response says.
            appendLine("PersistentKeepalive = 25")
        }
    }

    // ── Emergency Blocking ─────────────────────────────────────────────────

    /**
     * Fallback blocking: brings up a tunnel to a local dead endpoint that
     * captures all traffic.
     */
    fun bringTunnelUp() {
        try {
            val bytes = "[Interface]\nPrivateKey = AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=\nAddress = 10.0.0.1/32\nDNS = 127.0.0.1\n\n[Peer]\nPublicKey = AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=\nEndpoint = 127.0.0.1:51820\nAllowedIPs = 0.0.0.0/0, ::/0\nPersistentKeepalive = 0"
                .toByteArray(Charsets.UTF_8)
            val parsedConfig = Config.parse(ByteArrayInputStream(bytes))
            val backend = tunnelBackend
            val handle = tunnel
            // Without a backend and handle this does nothing and active stays false. Parse or
            // setState failures are also swallowed.
            if (backend != null && handle != null) {
                backend.setState(handle, Tunnel.State.UP, parsedConfig)
                active = true
                saveState()
            }
        } catch (e: Exception) {
        }
    }

    /** Fallback release: brings the tunnel down and marks the kill switch inactive. */
    fun bringTunnelDown() {
        try {
            val backend = tunnelBackend
            if (backend != null) {
                val handle = tunnel
                if (handle != null) {
                    try {
                        backend.setState(handle, Tunnel.State.DOWN, null)
                    } catch (e: Exception) {
                    }
                }
            }
            active = false
            // When no backend exists, this creates the backend, the handle and the channel.
            if (tunnelBackend == null) {
                ensureNotificationChannel()
            }
        } catch (e: Exception) {
        }
    }

    /** Creates the tunnel backend and the kill-switch notification channel once. */
    fun ensureNotificationChannel() {
        // Runs only while tunnelBackend is null, so the backend, the handle and the channel are
        // created once per manager.
        if (tunnelBackend == null) {
            tunnelBackend = TunnelBackend(context, tokenStore)
            tunnel = TunnelHandle()
            val channel = NotificationChannel(
                "kill_switch_channel",
                "Kill Switch Notifications",
                NotificationManager.IMPORTANCE_HIGH,
            ).apply {
                description = "Kill switch status notifications"
                setShowBadge(false)
                enableLights(false)
                enableVibration(false)
                // The channel has high importance but no sound, lights, vibration or badge.
                setSound(null, null)
            }
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.createNotificationChannel(channel)
        }
    }

    /** Returns the auth header from the secure store. */
    private fun buildAuthHeader(): String {
        val raw = SecureAuthStore.getInstance(context).getToken() ?: ""
        // For example a token "abc" becomes "Bearer abc", and "Bearer abc" is used as it is.
        return when {
            raw.startsWith("Bearer ") -> raw
            raw.isNotBlank() -> "Bearer $raw"
            else -> ""
        }
    }

    // ── Members the connection controller, screens and services call ───────

    /** Asks KillSwitchVpnService to close its blocking interface. */
    private fun releaseKillSwitchService() {
        // Callers wrap this in try, because startService can throw when Android does not allow a
        // background service start.
        context.startService(Intent(context, KillSwitchVpnService::class.java).setAction("release"))
    }

    /** Connects to [serverId] with the user's filter settings (the full connect in ConnectServerJob). */
    suspend fun connectVpn(serverId: String, options: FilterSettings): Result<Unit> = withContext(Dispatchers.IO) {
        // connecting is set first. cooldownReset is launched separately and not awaited before
        // ConnectServerJob runs.
        connecting = true
        scope.launch { cooldownReset(this@RealVPNManager) }
        ConnectServerJob(serverId, options, this@RealVPNManager).run()
    }

    /**
     * These overloads turn FilterSettings into VpnOptions together with the current enabled flag.
     */
    suspend fun connectWithRetry(location: String, options: FilterSettings): WireGuardConfig =
        connectWithRetry(location, VpnOptions(options, enabled))

    fun buildConfig(config: WireGuardConfig, options: FilterSettings): String =
        buildConfig(config, VpnOptions(options, enabled))

    /** Disconnect under the names its callers use: (userInitiated, switching). */
    suspend fun monitorConnectionState(disconnecting: Boolean, immediate: Boolean): Result<Unit> =
        disconnect(disconnecting, immediate)

    suspend fun isTunnelUp(userInitiated: Boolean, switching: Boolean): Result<Unit> =
        disconnect(userInitiated, switching)

    /** True when the VPN reports a connection to a known server. */
    fun isConnected(): Boolean = isConnectedStatic()

    /**
     * Renamed for Java because the getter would otherwise have the same JVM signature as
     * isConnected().
     */
    @get:JvmName("isConnectedNow")
    val isConnected: Boolean get() = isConnected()

    fun isTunnelActive(): Boolean = isTunnelUp()

    fun startWatching() = startMonitoring()

    fun stopWatching() = stopMonitoring()

    fun refresh() = syncState()

    fun toStatusMap(): Map<String, Any> = getStatus()

    /**
     * Reads the repository on every call. getCurrentServerID is null when no server is connected.
     */
    fun getCurrentServer(): Server? = ConnectionStateRepository.getInstance().connectedServer.value

    fun getCurrentServerID(): String? = getCurrentServer()?.serverId

    /** The stored session as the backend disconnect needs it. */
    fun snapshot(): SessionParams = buildDisconnectInfo()

    /** Runs the kill-switch watchdog for the current connection. */
    suspend fun monitorConnection() {
        // Returns at once if monitoring is already on, whether startMonitoring or an earlier call
        // set it.
        if (monitoring) return
        monitoring = true
        networkWatchdog(this)
    }

    /** Blocking is due when the kill switch is on and armed while the tunnel is down. */
    fun checkShouldBlock(): Boolean = enabled && armed && !isTunnelUp()

    /** Brings the blocking in line with [blocking]. */
    fun applyBlocking() {
        // activateKillSwitch and deactivateKillSwitch each do nothing when active already matches.
        if (blocking) activateKillSwitch() else deactivateKillSwitch()
    }

    /** Forces cleanup if a disconnect has not finished within 10 s. */
    fun startWatchdog() {
        // Only the latest 10 s timer survives. Unless resetWatchdog runs first, emergencyCleanup
        // fires.
        watchdogJob?.cancel()
        watchdogJob = scope.launch {
            delay(10_000)
            emergencyCleanup()
        }
    }

    fun resetWatchdog() {
        watchdogJob?.cancel()
        watchdogJob = null
    }

    /** Releases the stored session and marks the VPN disconnected. */
    fun releaseResources() {
        // A failed release is ignored so that vpnConnected is still cleared.
        try {
            settingsStore.release()
        } catch (e: Exception) {
        }
        vpnConnected = false
    }

    /** After a user disconnect the kill switch is disarmed and released. */
    fun applyKillSwitch(wipeCache: Boolean, wipeLogs: Boolean) {
        // Disarms first. Deactivation does nothing when blocking is not active, but saveState
        // still writes armed = false.
        armed = false
        deactivateKillSwitch()
        saveState()
    }

    /**
     * Only the store and the saved preferences are cleared. The in-memory flags remain, so a later
     * saveState writes them back.
     */
    fun wipeSensitiveData() {
        try {
            settingsStore.clear()
        } catch (e: Exception) {
        }
        tunnelAddress = null
        clearPrefs()
    }

    /** Last resort after a failed disconnect: drop the tunnel and release any blocking. */
    fun emergencyCleanup() {
        // Each step has its own try, and the flags below are reset whatever happens. Nothing is
        // saved here, so a stored active = true stays until the next saveState or until loadState
        // resets it without a connection.
        try {
            val backend = tunnelBackend
            val handle = tunnel
            if (backend != null && handle != null) backend.setState(handle, Tunnel.State.DOWN, null)
        } catch (e: Exception) {
        }
        try {
            releaseKillSwitchService()
        } catch (e: Exception) {
        }
        active = false
        vpnConnected = false
        tunnelAddress = null
    }
}
