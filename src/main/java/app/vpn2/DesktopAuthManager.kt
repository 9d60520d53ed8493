package app.vpn2

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import app.device.DeviceInfoProvider
import app.tunnel.ConnectionState
import app.tunnel.VpnConnection
import app.vpn.model.DesktopAuthResponse
import app.vpn.model.DeviceInfo
import app.vpn.model.DeviceLimitError
import app.ui.ResultCallback
import org.json.JSONObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Desktop authentication manager for handling login state and token management.
 */
class DesktopAuthManager private constructor() {

    companion object {
        @Volatile
        private var INSTANCE: DesktopAuthManager? = null
        
        fun getInstance(): DesktopAuthManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: DesktopAuthManager().also { INSTANCE = it }
            }
        }

        // Base URL without the trailing slash; localhost is mapped to the emulator's host address
        val baseUrl: String
            get() = vpn.ApiConfig.getBaseUrl("https://www.service.example/").removeSuffix("/").let { configured ->
                if (configured.contains("localhost")) {
                    configured.replace("localhost", "10.0.2.2")
                } else {
                    configured
                }
            }
    }
    
    // Desktop auth service
    private lateinit var mobileAuthService: SecureAuthStore
    
    // Local API client for desktop app
    private var remoteSource: ApiClient? = null
    
    // Device ID provider
    private var deviceIdProvider: DeviceInfoProvider? = null
    val deviceFingerprint: DeviceInfoProvider
        get() = checkNotNull(deviceIdProvider) { "Authentication service not initialized" }
    val mobileApiService: ApiClient
        get() = checkNotNull(remoteSource) { "Authentication service not initialized" }
    
    // SharedPreferences for simple storage
    private var prefs: SharedPreferences? = null

    
    // Timeout (30 seconds)
    val timeoutMillis = 30 * 1000L
    /**
     * State resets in clearSession are posted here, so they land after clearSession returns.
     */
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    
    @JvmField
    var appContext: Context? = null
    
    // State Flows (Desktop Auth state)
    private val _isLoggedIn = MutableStateFlow(false)
    private val _user = MutableStateFlow<DeviceInfo?>(null)
    private val _authToken = MutableStateFlow<String?>(null)
    private val _errorMessage = MutableStateFlow<String?>(null)
    private val _sessionId = MutableStateFlow<String?>(null)
    private val _loginStatus = MutableStateFlow<DeviceLimitError?>(null)

    // Read-only views
    val isLoggedIn: StateFlow<Boolean> = _isLoggedIn.asStateFlow()
    val user: StateFlow<DeviceInfo?> = _user.asStateFlow()
    val authToken: StateFlow<String?> = _authToken.asStateFlow()

    // The same flows under the names the UI, the tunnel and the posted runnables use
    val isLoggedInFlow: StateFlow<Boolean> get() = isLoggedIn
    val userFlow: StateFlow<DeviceInfo?> get() = user
    val tokenFlow: StateFlow<String?> get() = authToken
    val accessToken: StateFlow<String?> get() = authToken
    @JvmField val loggedInState: MutableStateFlow<Boolean> = _isLoggedIn
    @JvmField val userState: MutableStateFlow<DeviceInfo?> = _user
    @JvmField val tokenState: MutableStateFlow<String?> = _authToken
    @JvmField val errorMessage: MutableStateFlow<String?> = _errorMessage
    @JvmField val errorState: MutableStateFlow<String?> = _errorMessage
    @JvmField val sessionState: MutableStateFlow<String?> = _sessionId
    @JvmField val statusState: MutableStateFlow<DeviceLimitError?> = _loginStatus
    
    // Job for managing auth operations
    private var authJob: Job? = null
    
    // Secure token storage
    lateinit var secureStorage: SecureAuthStore
    
    /**
     * Initialize the desktop auth manager.
     * Sets up storage and services and restores a saved session.
     */
    fun initialize(context: Context) {
        // Every step below only creates what is still null or uninitialized, so repeated calls
        // keep the first instances.
        appContext = context.applicationContext
        vpn.ApiConfig.load(context)
        
        // Initialize prefs first
        if (prefs == null) {
            prefs = context.getSharedPreferences("desktop_auth_prefs", Context.MODE_PRIVATE)
        }

        if (deviceIdProvider == null) {
            deviceIdProvider = DeviceInfoProvider(context)
        }
        
        // Ensure local authentication service is initialized
        if (!::mobileAuthService.isInitialized) {
            mobileAuthService = SecureAuthStore(context)
        }
        
        // Initialize API client
        if (remoteSource == null) {
            remoteSource = ApiClient(context)
        }
        
        // Initialize secure storage with proper error handling
        if (!::secureStorage.isInitialized) {
            try {
                // A failure throws instead of continuing, so the session restore below is never
                // reached without secure storage.
                secureStorage = SecureAuthStore.getInstance(context)
            } catch (e: Exception) {
                // If secure storage fails, throw to prevent insecure fallback
                throw RuntimeException("Failed to initialize secure storage. This may be due to encryption issues. Please restart the app.", e)
            }
        }
        
        // Load session from secure storage
        if (_user.value == null) {
            // Always true here: the block above either initialized secureStorage or threw.
            if (::secureStorage.isInitialized) {
                try {
                    val savedToken = secureStorage.getAuthToken()
                    val savedUserJson = try {
                        secureStorage.encryptedPrefs.getString("user_data", null)?.let { JSONObject(it) }
                    } catch (e: Exception) {
                        null
                    }
                    
                    // A restore needs a non-empty token and parsable user JSON. Otherwise
                    // clearSession wipes both prefs stores.
                    if (savedToken != null && savedToken.isNotEmpty() && savedUserJson != null) {
                        try {
                            // Parse user (desktop format)
                            val id = savedUserJson.optString("id", "")
                            val email = savedUserJson.optString("email", "")
                            val fullName = savedUserJson.optString("fullName", "User")
                            // A missing or non-boolean emailVerified counts as verified.
                            val emailVerified = try {
                                savedUserJson.getBoolean("emailVerified")
                            } catch (e: Exception) {
                                true
                            }
                            
                            // Parse dates; both come from the save timestamp
                            val createdAt = try {
                                savedUserJson.getLong("savedAt")
                            } catch (e: Exception) {
                                0L
                            }
                            val updatedAt = try {
                                savedUserJson.getLong("savedAt")
                            } catch (e: Exception) {
                                0L
                            }
                            
                            val restoredUser = DeviceInfo(
                                id = id,
                                email = email,
                                fullName = fullName,
                                emailVerified = emailVerified,
                                createdAt = createdAt,
                                updatedAt = updatedAt
                            )
                            
                            // Restore session immediately
                            _authToken.value = savedToken
                            _user.value = restoredUser
                            // Must be set before scheduleRefresh, which returns early while logged
                            // out.
                            _isLoggedIn.value = true
                            
                            // Schedule background refresh only (no blocking operations)
                            scheduleRefresh()
                        } catch (e: Exception) {
                            clearSession()
                        }
                    } else {
                        // No saved session found
                        clearSession()
                    }
                } catch (e: Exception) {
                    clearSession()
                }
            }
        }
    }
    
    // Refresh Handler
    fun scheduleRefresh() {
        if (!_isLoggedIn.value) return
        startDeviceStatusPolling()
        // Only one refresh is pending at a time; a new schedule cancels the previous one.
        authJob?.cancel(null)
        
        // This scope is created fresh each time and is tied to no lifecycle; only authJob can
        // cancel it.
        authJob = CoroutineScope(Dispatchers.IO).launch {
            // Waits timeoutMillis, 30 × 1000 = 30,000 ms, before validating.
            delay(timeoutMillis)
            validateSession()
        }
    }

    // Reset flow when switching accounts
    fun clearSession() {
        authJob?.cancel(null)
        authJob = null
        pollingJob?.cancel(null)
        pollingJob = null
        // Clears the whole desktop_auth_prefs file, not just session keys.
        prefs?.edit()?.clear()?.apply() // Safe to call even if prefs is null
        if (::secureStorage.isInitialized) {
            try {
                val editor = secureStorage.encryptedPrefs.edit()
                editor.clear()
                editor.apply()
            } catch (e: Exception) {
                // Ignore clear failure
            }
        }
        // Posted to the main looper, so reads straight after clearSession still see the old token
        // and user.
        mainHandler.post {
            _authToken.value = null
            _user.value = null
            _isLoggedIn.value = false
        }
    }

    /**
     * Returns false when not configured or with no token. The in-memory token wins over the stored
     * one.
     */
    suspend fun validateSession(): Boolean {
        if (!isConfigured()) return false
        val token = _authToken.value ?: secureStorage.getAuthToken()
        if (token.isNullOrEmpty()) return false
        
        val res: DesktopAuthResponse = withContext(Dispatchers.IO) {
            mobileAuthService.validateToken(token)
        }
        
        if (res.success && res.user != null) {
            _authToken.value = token
            _user.value = res.user
            _isLoggedIn.value = true
            // A successful check reschedules itself, so validation repeats every 30 s while the
            // token stays valid.
            scheduleRefresh()
            return true
        } else if (res.deviceRevoked) {
            _errorMessage.value = "Device has been revoked. Please sign in again."
            try {
                val editor = secureStorage.encryptedPrefs.edit()
                // Removes auth_token first, then clearSession clears the rest of the encrypted
                // prefs.
                editor.remove("auth_token").apply()
            } catch (e: Exception) {
                // Ignore clear failure
            }
            clearSession()
            return false
        } else if (res.success || res.message.startsWith("Network error")) {
            // A valid token without a user, or no answer from the server: the session stays and
            // is checked again in 30 s.
            scheduleRefresh()
            return true
        }
        
        // The server refused the token: the session ends and false is returned.
        clearSession()
        return false
    }
    
    /** Start-up entry (ActivityStartupTask): sets up storage and restores a saved session. */
    fun refresh(context: Context) = initialize(context)

    /** Deep-link entry: validates the token from the sign-in page on a background thread (TokenValidationTask). */
    @JvmOverloads
    fun signInWithToken(token: String, callback: ResultCallback = ResultCallback { _, _ -> }) {
        Thread(TokenValidationTask(this, token, callback), "token-validation").start()
    }

    // Device-status polling (pollingCoroutine), one loop while logged in
    private var pollingJob: Job? = null

    private fun startDeviceStatusPolling() {
        if (pollingJob?.isActive == true) return
        pollingJob = CoroutineScope(Dispatchers.IO).launch { pollingCoroutine(this@DesktopAuthManager) }
    }

    /**
     * Check if desktop auth manager is fully configured.
     */
    fun isConfigured(): Boolean {
        return prefs != null && 
               deviceIdProvider != null && ::mobileAuthService.isInitialized &&
               ::secureStorage.isInitialized
    }

    /**
     * Signs out: disconnects an active VPN, clears the AI Analyzer and tunnel preferences
     * and the stored session, then revokes the session on a background thread.
     * 
     * Always returns true.
     */
    suspend fun restoreSession(context: Context?): Boolean {
        // Token and device ID are read before clearSession so the revoke below still has them.
        val token = _authToken.value
        val deviceId = deviceIdProvider?.getDeviceId()

        if (context != null) {
            try {
                // 1. Ensure VPN is disconnected first
                val vpnConnector = VpnConnection.getInstance(context)
                val vpnState = vpnConnector.state.value

                if (vpnState == ConnectionState.Connected || 
                    vpnState == ConnectionState.Connecting) {
                    try {
                        // The disconnect is abandoned after 5,000 ms and logout continues.
                        withTimeoutOrNull(5000L) { // 5 second timeout
                            vpnConnector.disconnect()
                        }
                    } catch (e: Exception) {
                        // Proceed with logout anyway
                    }
                }
            } catch (e: Exception) {
                // Proceed with logout anyway
            }

            // 2. Clear local data (AI Analyzer, tunnel prefs)
            try {
                val aiPrefs = context.getSharedPreferences("ai_analyzer_prefs", Context.MODE_PRIVATE)
                // Writes only when the flag is currently on.
                if (aiPrefs.getBoolean("ai_analyzer_enabled", false)) {
                    aiPrefs.edit().putBoolean("ai_analyzer_enabled", false).apply()
                }
            } catch (e: Exception) {
                // Continue with logout even if data clearing fails
            }
            try {
                // Clears the whole vpn_prefs file.
                context.getSharedPreferences("vpn_prefs", Context.MODE_PRIVATE).edit().clear().apply()
            } catch (e: Exception) {
                // Continue with logout even if data clearing fails
            }
        }

        clearSession()
        // Revoke only runs with a non-empty token and a device ID. It runs on a plain thread that
        // is not awaited, and does nothing if remoteSource is null.
        if (token != null && token.isNotEmpty() && deviceId != null) {
            Thread {
                remoteSource?.revokeDesktopSession(token, deviceId)
            }.start()
        }
        
        return true
    }
}
