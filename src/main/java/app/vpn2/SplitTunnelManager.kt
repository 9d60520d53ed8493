package app.vpn2

import android.content.Context
import android.content.SharedPreferences
import android.os.Trace
import app.splittunnel.SplitTunnelingStore
import app.tunnel.ConnectionMode
import app.tunnel.SplitTunnelingConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import routing.RoutingMode
import routing.RoutingRule

/**
 * Split Tunneling Manager for VPN
 * 
 * State Management:
 * - [splitTunnelingEnabled]: Master switch. If false, the applied rule carries no packages.
 * - [connectionMode]: EXCLUDE (default) or INCLUDE. Determines how [selectedApps] is interpreted.
 * - [selectedApps]: Set of package names.
 * 
 * Pipeline Behavior:
 * 1. State Initialization: Loads the enabled flag from prefs, the mode from [SplitTunnelingStore],
 *    and the packages from the store while enabled, else from the copy [setEnabled] keeps in
 *    prefs. Falls back to defaults if restoring fails.
 * 2. Mode Selection: [setMode] builds a rule from the current state and saves it, in call order.
 */
class SplitTunnelManager private constructor(context: Context) {
    
    /**
     * The singleton keeps only the application context, so no caller's Activity is held for the
     * life of the process.
     */
    companion object {
        @Volatile
        private var instance: SplitTunnelManager? = null
        
        fun getInstance(context: Context): SplitTunnelManager {
            return instance ?: synchronized(this) {
                instance ?: SplitTunnelManager(context.applicationContext).also { instance = it }
            }
        }
    }
    
    @JvmField
    val context = context
    private val prefs: SharedPreferences = context.getSharedPreferences("split_tunneling_prefs", Context.MODE_PRIVATE)
    @JvmField
    val settingsRepository = SplitTunnelingStore.getInstance(context)
    /**
     * SupervisorJob means one failed save does not cancel the scope, so later saves still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val saveMutex = Mutex()
    
    // Encapsulated mutable state
    private val _splitTunnelingEnabled = MutableStateFlow(false)
    private val _connectionMode = MutableStateFlow(ConnectionMode.EXCLUDE)
    private val _selectedApps = MutableStateFlow<Set<String>>(emptySet())
    private val _currentConfig = MutableStateFlow<SplitTunnelingConfig?>(null)
    
    // Expose read-only views
    val splitTunnelingEnabled: StateFlow<Boolean> = _splitTunnelingEnabled
    val connectionMode: StateFlow<ConnectionMode> = _connectionMode
    val selectedApps: StateFlow<Set<String>> = _selectedApps

    // The same state under the names the split-tunnelling page reads and writes
    val appsState: MutableStateFlow<Set<String>> get() = _selectedApps
    val modeState: StateFlow<ConnectionMode> get() = _connectionMode
    val enabledState: StateFlow<Boolean> get() = _splitTunnelingEnabled

    /** The page's mode switch: same as [setMode]. */
    fun setConnectionMode(mode: ConnectionMode) = setMode(mode)

    /** The page's master switch: stores the flag and applies the rule again (packages only while on). */
    fun setEnabled(enabled: Boolean) {
        _splitTunnelingEnabled.value = enabled
        prefs.edit().putBoolean("split_tunneling_enabled", enabled)
            .putStringSet("split_tunneling_apps", _selectedApps.value).apply()
        setMode(_connectionMode.value)
    }
    
    /**
     * The enabled flag comes from prefs and the mode from the store; the packages come from the
     * store while enabled, else from the copy setEnabled keeps in prefs (the store's rule then
     * lists none). Any failure resets all three together and writes false back, so the next start
     * reads the same state.
     */
    init {
        // Load previous state
        try {
            val enabled = prefs.getBoolean("split_tunneling_enabled", false)
            _splitTunnelingEnabled.value = enabled
            
            // Get previous state from store
            val policy = settingsRepository.state.value
            val mode = policy.mode
            val apps = if (enabled) policy.packageNames
                else prefs.getStringSet("split_tunneling_apps", null)?.toSet() ?: policy.packageNames
            
            // Exhaustive over RoutingMode, so adding a mode fails to compile here until it is
            // mapped.
            val connectionMode = when (mode) {
                RoutingMode.INCLUDE -> ConnectionMode.INCLUDE
                RoutingMode.EXCLUDE -> ConnectionMode.EXCLUDE
            }
            _connectionMode.value = connectionMode
            _selectedApps.value = apps
            
            // Rebuild config from restored state
            _currentConfig.value = buildConfig()
        } catch (e: Exception) {
            // Fallback to safe defaults on error
            _splitTunnelingEnabled.value = false
            _connectionMode.value = ConnectionMode.EXCLUDE
            _selectedApps.value = emptySet()
            prefs.edit().putBoolean("split_tunneling_enabled", _splitTunnelingEnabled.value).apply()
            _currentConfig.value = buildConfig()
        }
    }
    
    // Set connection mode
    fun setMode(mode: ConnectionMode) {
        // If anything in the traced block throws, the catch sets the mode and launches a rule
        // again without tracing. The call then still ends with the mode changed.
        try {
            Trace.beginSection("SplitTunnel:ModeChange")
            try {
                _connectionMode.value = mode
                
                // Map to routing types
                val routingMode = when (mode) {
                    ConnectionMode.INCLUDE -> RoutingMode.INCLUDE
                    ConnectionMode.EXCLUDE -> RoutingMode.EXCLUDE
                }
                
                // When disabled, the rule keeps the chosen mode but carries no packages. For
                // example, EXCLUDE with an empty set leaves every app in the tunnel.
                val routingRule = RoutingRule(
                    mode = routingMode,
                    packages = if (_splitTunnelingEnabled.value) _selectedApps.value else emptySet()
                )
                
                // Trigger runtime application
                applyConfig(routingRule)
            } finally {
                Trace.endSection()
            }
        } catch (e: Exception) {
            // Repeat the mode change without tracing
            _connectionMode.value = mode
            
            val routingMode = when (mode) {
                ConnectionMode.INCLUDE -> RoutingMode.INCLUDE
                ConnectionMode.EXCLUDE -> RoutingMode.EXCLUDE
            }
            
            val routingRule = RoutingRule(
                mode = routingMode,
                packages = if (_splitTunnelingEnabled.value) _selectedApps.value else emptySet()
            )
            
            applyConfig(routingRule)
        }
    }
    
    // Build full configuration object (UI State)
    fun buildConfig(): SplitTunnelingConfig {
        return SplitTunnelingConfig(
            mode = _connectionMode.value,
            appPackages = _selectedApps.value.toList(),
            isEnabled = _splitTunnelingEnabled.value
        )
    }
    
    // Hand the rule over in the manager's background scope
    private fun applyConfig(config: RoutingRule) {
        // Started undispatched, each call queues on the fair mutex in call order, so saves
        // complete in the order they were made; an uncontended save runs on the caller's thread.
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            saveMutex.withLock { settingsRepository.save(config) }
        }
    }
}
