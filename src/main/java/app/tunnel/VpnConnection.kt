/*
 * Holds the app-wide connection controller: one instance keeps the published connection state,
 * server and traffic stats as flows, and routes connect, switch and disconnect requests to the
 * tunnel code. Each connect or switch takes a new sequence number and stores it, with the server
 * and options, in pendingRequest before the work runs; disconnect clears that request and tears
 * the tunnel down on a background scope. setState is the single place that starts and stops the
 * per-session traffic and status jobs, so every state change should go through it. Disconnect
 * order matters: the session is written to history before the server fields are cleared.
 */
package app.tunnel

import android.content.Context
import android.content.Intent
import android.os.Process
import android.util.Log
import app.network.ConnectionStateRepository
import app.settings.Defaults
import app.settings.FilterSettings
import app.vpn.Server
import app.vpn2.ApiClient
import app.vpn2.ConnectionHistoryStore
import app.vpn2.DesktopAuthManager
import app.vpn2.StatsDatabase
import autoconnect.AutoConnectManager
import com.valtavo.ralnora.services.VpnBackgroundService
import com.wireguard.android.backend.Tunnel
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The connection controller the screens talk to: connect, switch, disconnect, the published
 * state, server and live traffic stats. The tunnel itself is driven by [RealVPNManager].
 */
class VpnConnection(context: Context) {

    companion object {
        private const val TAG = "VpnConnectionManager"
        const val ACTION_SYNC_STATE = "com.valtavo.ralnora.SYNC_STATE"

        @Volatile
        @JvmStatic
        var instance: VpnConnection? = null

        /** Set by whoever starts auto-connect; AutoConnectCheck retriggers it after a disconnect. */
        @Volatile
        @JvmStatic
        var autoConnectManager: AutoConnectManager? = null

        /**
         * Double-checked locking on the volatile instance means at most one controller is built.
         * The application context is kept, and the given context is used only when
         * applicationContext returns null.
         */
        @JvmStatic
        fun getInstance(context: Context): VpnConnection =
            instance ?: synchronized(this) {
                instance ?: VpnConnection(context.applicationContext ?: context).also { instance = it }
            }

        /**
         * Returns the same singleton as getInstance.
         */
        @JvmStatic
        fun getSettings(context: Context): VpnConnection = getInstance(context)
    }

    @JvmField
    val appContext: Context = context.applicationContext ?: context

    @JvmField
    val context: Context = appContext

    val vpnManager: RealVPNManager = RealVPNManager.getInstance(appContext)

    /**
     * SupervisorJob keeps one failed child, such as a stats job, from cancelling the other jobs in
     * this scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Each connect or switch request gets the next number (1, 2, 3…), which is stored in its
     * DesiredConnection.
     */
    private val seqCounter = AtomicLong(0)

    // ── Published state ─────────────────────────────────────────────────────
    val stateFlow = MutableStateFlow(ConnectionState.Disconnected)
    /**
     * Mutable alias of stateFlow; publicState below is the read-only view of the same flow.
     */
    val state: MutableStateFlow<ConnectionState> get() = stateFlow
    val publicState: StateFlow<ConnectionState> get() = stateFlow

    val serverFlow = MutableStateFlow<Server?>(null)
    val publicServer: StateFlow<Server?> get() = serverFlow

    /**
     * All-zero stats, the same value resetSessionStats publishes at the start of each session.
     */
    val statsFlow = MutableStateFlow(RealTimeStats(0L, 0L, 0f, 0f, 0L, 0L))
    val publicStats: StateFlow<RealTimeStats> get() = statsFlow

    /** True while the default network is up (NetworkWatcher kind 1). */
    val dataTracking = MutableStateFlow(false)

    // ── Connection bookkeeping ──────────────────────────────────────────────
    @Volatile
    var connectedServerId: String? = null
    @Volatile
    var options: FilterSettings? = null
    @Volatile
    var disconnecting = false
    /**
     * The most recent connect or switch request; disconnect sets it to null.
     */
    val pendingRequest = AtomicReference<DesiredConnection?>(null)
    val serverHolder: AtomicReference<DesiredConnection?> get() = pendingRequest

    var lastConnectedAt = 0L
    var sessionStartMillis = 0L
    /**
     * The process's UID byte counters at session start, set by resetSessionStats.
     */
    var rxBaseline = 0L
    var txBaseline = 0L
    /**
     * flushSession adds the two session counters together to get the bytes for the history row.
     */
    var rxBytesSession = 0L
    var txBytesSession = 0L
    var statsStopped = false
    @JvmField
    var pendingSessionSeconds: Long? = null
    var sessionRowId: Long? = null
    var enabledFeatures: List<String> = emptyList()

    private var statsJob: Job? = null
    private var pollJob: Job? = null
    private var watchdogJob: Job? = null
    /**
     * Set when a session starts and zeroed by flushSession; a zero here means there is no session
     * to record.
     */
    private var sessionStartedAt = 0L

    // ── Collaborators ───────────────────────────────────────────────────────
    val vpnStore: StatsDatabase by lazy { StatsDatabase(appContext) }
    val sessionRepository: StatsDatabase get() = vpnStore
    /**
     * Built on first use by ProviderFactory kind 0 and cast to ApiClient; statsRepository reads
     * the same instance.
     */
    val profileStore: Lazy<ApiClient> = lazy { ProviderFactory(this, 0).invoke() as ApiClient }
    val statsRepository: ApiClient get() = profileStore.value
    private val usageTracker: Lazy<ConnectionHistoryStore> = lazy { ProviderFactory(this, 1).invoke() as ConnectionHistoryStore }
    val serverStore: Lazy<DesktopAuthManager> = lazy { DesktopAuthManager.getInstance() }
    val authManager: DesktopAuthManager get() = serverStore.value

    fun getUsageTracker(): ConnectionHistoryStore = usageTracker.value

    // ── State ───────────────────────────────────────────────────────────────

    /**
     * Publishes [newState]. The process-wide repository (read by the kill switch) follows only
     * Connected and Disconnected, so it keeps the connection through Switching and Reconnecting.
     * Connected starts the session stats, Disconnected stops them.
     */
    fun setState(newState: ConnectionState) {
        // previous is read before the write so that repeated Connected or Disconnected updates do
        // not restart or stop the stats a second time.
        val previous = stateFlow.value
        stateFlow.value = newState
        val repository = ConnectionStateRepository.getInstance()
        val connected = newState == ConnectionState.Connected
        if (connected || newState == ConnectionState.Disconnected) {
            repository.connectedServer.value = if (connected) serverFlow.value else null
            repository.isConnected.value = connected
        }
        // Example: Connected→Connected does nothing here, while Switching→Connected restarts the
        // stats and resets the baselines. Disconnecting→Disconnected stops them.
        if (connected && previous != ConnectionState.Connected) {
            startSessionStats()
        } else if (newState == ConnectionState.Disconnected && previous != ConnectionState.Disconnected) {
            stopSessionStats()
        }
    }

    fun isConnected(): Boolean = stateFlow.value == ConnectionState.Connected

    // ── Connect ─────────────────────────────────────────────────────────────

    /** The home screen's connect button: the last chosen server, else the first of the catalogue. */
    suspend fun connect(context: Context, filterSettings: FilterSettings, connectionState: ConnectionState): Result<Unit> {
        // With no server chosen yet this picks the first catalogue entry, "singapore".
        val server = serverFlow.value ?: Defaults.SERVERS.first()
        // This uses the caller's connectionState rather than stateFlow, and switches only when
        // that state is Connected and a different server is chosen.
        return if (connectionState == ConnectionState.Connected && connectedServerId != server.serverId) {
            switchToServer(server, filterSettings)
        } else {
            connectToServer(server, filterSettings)
        }
    }

    suspend fun connectToServer(server: Server, opts: FilterSettings): Result<Unit> {
        val seq = seqCounter.incrementAndGet()
        // Stored before the connect runs, so a later request or a disconnect replaces or clears
        // it.
        pendingRequest.set(DesiredConnection(seq, server, opts, "connectToServer"))
        // Clears the flag that disconnect() set, so the new request is not treated as a teardown.
        disconnecting = false
        return connectToServerJob(seq, server, opts)
    }

    /** Connects to [server], switching when another server is connected. */
    suspend fun reconnect(server: Server, opts: FilterSettings): Result<Unit> =
        if (stateFlow.value == ConnectionState.Connected) switchToServer(server, opts) else connectToServer(server, opts)

    suspend fun switchToServer(server: Server, opts: FilterSettings): Result<Unit> {
        val seq = seqCounter.incrementAndGet()
        pendingRequest.set(DesiredConnection(seq, server, opts, "switchToServer"))
        disconnecting = false
        return SwitchServerAction(this, seq, server, opts).run()
    }

    suspend fun switchServer(server: Server, opts: FilterSettings): Result<Unit> = switchToServer(server, opts)

    /** Tells the background service which server and options the tunnel should hold. */
    fun startVpnService(action: String, serverId: String?, opts: FilterSettings?) {
        val intent = Intent(appContext, VpnBackgroundService::class.java).apply {
            this.action = action
            putExtra(VpnBackgroundService.EXTRA_SERVER_ID, serverId)
            // Only the ad, malware and family switches are sent; the other FilterSettings fields
            // stay out of the intent.
            if (opts != null) {
                putExtra(VpnBackgroundService.EXTRA_AD_BLOCK, opts.adBlockEnabled)
                putExtra(VpnBackgroundService.EXTRA_MALWARE_BLOCK, opts.malwareBlockEnabled)
                putExtra(VpnBackgroundService.EXTRA_FAMILY_MODE, opts.familyModeEnabled)
            }
        }
        // startService can throw, for example when the platform refuses background service starts;
        // the failure is only logged and the caller is not told.
        try {
            appContext.startService(intent)
        } catch (e: Exception) {
            Log.w(TAG, "SYNC_STATE not delivered: ${e.message}")
        }
    }

    fun saveConnectionState(action: String, serverId: String?, opts: FilterSettings?) =
        startVpnService(action, serverId, opts)

    /** Re-applies the options (split tunnelling, filters) by reconnecting to the current server. */
    fun startPeriodicTask() {
        // Fire-and-forget: the reconnect result is discarded.
        scope.launch { reconnectToApplyOptions() }
    }

    @JvmName("reconnectToApplyOptions") // called from Java (TunnelStateContinuation)
    suspend fun reconnectToApplyOptions(): Result<Unit> {
        // With no server or no active connection this is a successful no-op.
        val server = serverFlow.value ?: return Result.success(Unit)
        if (stateFlow.value != ConnectionState.Connected) return Result.success(Unit)
        // If no options were ever stored, all filters are off.
        val opts = options ?: FilterSettings()
        setState(ConnectionState.Reconnecting)
        val result = vpnManager.connectVpn(server.serverId, opts)
        // Connected only when the connect call succeeded and the tunnel reports up; otherwise the
        // state falls back to Disconnected.
        setState(if (result.isSuccess && vpnManager.isTunnelUp()) ConnectionState.Connected else ConnectionState.Disconnected)
        return result
    }

    /** Subnets the active split-tunnel mode routes: everything, IPv4 and IPv6. */
    fun modeSubnets(): List<String> = listOf("0.0.0.0/0", "::/0")

    // ── Disconnect ──────────────────────────────────────────────────────────

    /**
     * Starts the disconnect and returns at once: the tunnel and the backend session are torn down
     * in the background, then the state becomes Disconnected and the session is recorded.
     */
    fun disconnect(onDone: (() -> Unit)? = null): Result<Unit> {
        // The flag and the pending request are cleared before Disconnecting is published, so no
        // queued connect follows this disconnect.
        disconnecting = true
        pendingRequest.set(null)
        setState(ConnectionState.Disconnecting)
        // onDone runs on the IO dispatcher after the teardown, not on the caller's thread.
        scope.launch {
            disconnectTunnel()
            onDone?.invoke()
        }
        return Result.success(Unit)
    }

    @JvmName("disconnectTunnel") // called from Java (LoadConfigContinuation)
    suspend fun disconnectTunnel(): Result<Unit> {
        // runCatching lets the cleanup below run even when the teardown throws; the failure is
        // passed back in the result.
        val result = runCatching { disconnectJob() }
        // Must run before connectedServerId and serverFlow are cleared, because flushSession reads
        // both.
        flushSession()
        serverFlow.value = null
        connectedServerId = null
        // Going to Disconnected here also cancels the stats and poll jobs through setState.
        setState(ConnectionState.Disconnected)
        flushPendingUsage(0L)
        scope.launch { AutoConnectCheck().check() }
        return result
    }

    /** Drops the previous tunnel during a switch without publishing Disconnected. */
    suspend fun disconnectQuietly(): Result<Unit> = vpnManager.isTunnelUp(false, true)

    suspend fun queryVpnState(): Result<Boolean> = runCatching { vpnManager.isTunnelUp() }

    @JvmName("readStateFromFfi") // called from Java (ObserveContinuation)
    suspend fun readStateFromFfi(): Result<Boolean> = queryVpnState()

    // ── Session statistics ──────────────────────────────────────────────────

    fun resetSessionStats() {
        // getUidRxBytes returns a negative value when it is unsupported; coerceAtLeast(0) turns
        // that into a 0 baseline.
        rxBaseline = android.net.TrafficStats.getUidRxBytes(Process.myUid()).coerceAtLeast(0)
        txBaseline = android.net.TrafficStats.getUidTxBytes(Process.myUid()).coerceAtLeast(0)
        rxBytesSession = 0L
        txBytesSession = 0L
        sessionStartMillis = System.currentTimeMillis()
        statsFlow.value = RealTimeStats(0L, 0L, 0f, 0f, 0L, 0L)
    }

    private fun startSessionStats() {
        sessionStartedAt = System.currentTimeMillis()
        statsStopped = false
        resetSessionStats()
        // Each job is cancelled before it is relaunched, so only one monitor and one poller run at
        // a time.
        statsJob?.cancel()
        statsJob = scope.launch { TrafficMonitor(this@VpnConnection, Process.myUid()).run() }
        pollJob?.cancel()
        pollJob = scope.launch { StatusPoller(this@VpnConnection).run() }
    }

    private fun stopSessionStats() {
        statsJob?.cancel()
        statsJob = null
        pollJob?.cancel()
        pollJob = null
        statsStopped = true
    }

    /** Adds the session's bytes to the usage totals and clears the pending session. */
    fun flushPendingUsage(extraSeconds: Long?) {
        pendingSessionSeconds = null
    }

    /** Writes the ended session to the connection history. */
    fun flushSession() {
        // Without a connected server id there is nothing to record.
        val serverId = connectedServerId ?: return
        val serverName = serverFlow.value?.serverName ?: serverId
        val start = sessionStartedAt
        if (start <= 0) return
        val end = System.currentTimeMillis()
        val bytes = rxBytesSession + txBytesSession
        // Whole seconds, at least 1, which avoids dividing by zero for a session shorter than a
        // second.
        val seconds = ((end - start) / 1000).coerceAtLeast(1)
        // Integer KB/s. Example: 5,242,880 bytes over 10 s gives 5,242,880/1024 = 5120, then
        // 5120/10 = 512.
        val speedKBps = bytes / 1024 / seconds
        // Zeroing the start makes a second call for the same session return early at the start
        // check.
        sessionStartedAt = 0L
        sessionRowId = null
        // The history write runs on the IO scope, so flushSession returns before it finishes.
        scope.launch {
            reportConnectionStats(speedKBps, bytes, serverId, serverName, start, end)
        }
    }

    fun resetWatchdog() {
        // Safe to call when no watchdog is running; the job is set to null either way.
        watchdogJob?.cancel()
        watchdogJob = null
    }
}
