package app.vpn2

import android.content.Context
import android.content.SharedPreferences
import app.tunnel.ConnectionState
import app.tunnel.RealVPNManager
import app.vpn.Server
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SessionStore {
    private val startTime: MutableStateFlow<Long?> = MutableStateFlow(null)

    val elapsedText: MutableStateFlow<String> = MutableStateFlow("00:00:00")

    /**
     * Read-only view of elapsedText.
     */
    val sessionFlow: StateFlow<String> = elapsedText.asStateFlow()

    lateinit var prefs: SharedPreferences

    /** Names the home screen and the timer read for the same flows. */
    val elapsedFlow: StateFlow<String> get() = sessionFlow
    val sessionDuration: MutableStateFlow<String> get() = elapsedText
    val sessionStartTime: MutableStateFlow<Long?> get() = startTime

    /**
     * Called when the VPN manager reports [server] as its current server: while the connection
     * is up and no start time is held, the session start is taken from the persisted VPN state
     * (or now) and saved, so the timer counts the running session.
     */
    fun updateSession(repository: RealVPNManager, server: Server, connectionState: StateFlow<ConnectionState>) {
        if (connectionState.value != ConnectionState.Connected) return
        if (startTime.value != null) return
        val start = VpnStateStore.get().uiState.value.sessionStartTime ?: System.currentTimeMillis()
        startTime.value = start
        if (::prefs.isInitialized) {
            prefs.edit().putLong(KEY_START_TIME, start).apply()
        }
    }

    /** Clears the session start and the shown time (a new attempt starts from zero). */
    fun reset() {
        startTime.value = null
        elapsedText.value = "00:00:00"
        if (::prefs.isInitialized) {
            prefs.edit().remove(KEY_START_TIME).apply()
        }
    }

    /**
     * Must run before prefs is read, since it is lateinit and unset until here.
     */
    fun restore(context: Context) {
        prefs = context.getSharedPreferences("session_prefs", Context.MODE_PRIVATE)

        val persistedStart = prefs.getLong(KEY_START_TIME, 0L)
        // A stored 0 means no saved session start.
        if (persistedStart > 0L) {
            startTime.value = persistedStart
        }

        val state = VpnStateStore.get().apply { load(context) }.uiState
        val serviceStart = state.value.sessionStartTime
        // A connected service's start time overrides the persisted one because it is applied
        // second.
        if (serviceStart != null && state.value.isConnected) {
            startTime.value = serviceStart
        }
    }

    companion object {
        @Volatile
        @JvmField
        var instance: SessionStore? = null

        @JvmField
        val accessor = TileDownloader(0)

        @JvmStatic
        fun getInstance(): SessionStore = instance ?: synchronized(this) {
            instance ?: SessionStore().also { instance = it }
        }

        private const val KEY_START_TIME = "session_start_time"
    }
}
