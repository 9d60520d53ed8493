package app.vpn2

import android.content.Context
import android.content.SharedPreferences
import app.settings.Defaults
import app.vpn.Server
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.io.File
import java.io.FileOutputStream
import java.io.ObjectOutputStream

/**
 * Singleton to persist the VPN connection state across process death/restarts.
 */
class VpnStateStore {
    private val state: MutableStateFlow<PersistentVPNState> =
        MutableStateFlow(PersistentVPNState(
            isConnected = false,
            connectedServerId = null,
            lastSelectedServerId = null,
            sessionStartTime = null,
            lastKnownIP = null,
            lastKnownLocalIP = null
        ))

    private val isNetworkLost: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Assigned only in load(), so calling save() before load() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var prefs: SharedPreferences
    private var appContext: Context? = null

    /** The persisted state, read-only; change it with [updateState]. */
    val uiState: StateFlow<PersistentVPNState> get() = state

    fun updateState(newState: PersistentVPNState) = save(newState)

    /** The last selected server, as the navigation code reads it. */
    fun getSavedServer(): Server? = findLastSelectedServer()

    /** The last selected server (for the server list's first load). */
    fun loadThroughput(): Server? = findLastSelectedServer()

    /** Remembers [server] as the selection, so it is restored on the next start. */
    fun saveSelectedServer(server: Server) {
        save(state.value.copy(lastSelectedServerId = server.serverId))
    }

    /** Find the last selected server from current state or Defaults */
    fun findLastSelectedServer(): Server? {
        // Returns null when nothing was selected or the stored id is no longer in
        // Defaults.servers.
        val id = state.value.lastSelectedServerId ?: return null
        return Defaults.servers.find { it.serverId == id }
    }

    fun load(context: Context) {
        appContext = context.applicationContext
        prefs = context.getSharedPreferences("persistent_vpn_prefs", Context.MODE_PRIVATE)
        val isConnected = prefs.getBoolean("vpn_connected", false)
        val connectedId = prefs.getString("connected_server_id", null)
        // With no stored selection, the connected server counts as the last selected one.
        val lastSelectedId = prefs.getString("last_selected_server_id", null) ?: connectedId
        // save() writes 0 for a null start time, so any value of 0 or below reads back as null.
        val sessionStart = prefs.getLong("session_start_time", 0L).takeIf { it > 0 }
        val lastKnownIp = prefs.getString("last_known_ip", null)
        val lastKnownLocalIp = prefs.getString("last_known_local_ip", null)

        state.value = PersistentVPNState(
            isConnected = isConnected,
            connectedServerId = connectedId,
            lastSelectedServerId = lastSelectedId,
            sessionStartTime = sessionStart,
            lastKnownIP = lastKnownIp,
            lastKnownLocalIP = lastKnownLocalIp
        )
    }

    fun save(newState: PersistentVPNState) {
        // The flow is updated before the preferences, and apply() writes to disk asynchronously.
        state.value = newState
        prefs.edit()
            .putBoolean("vpn_connected", newState.isConnected)
            .putString("connected_server_id", newState.connectedServerId)
            .putString("last_selected_server_id", newState.lastSelectedServerId)
            .putLong("session_start_time", newState.sessionStartTime ?: 0L)
            .putString("last_known_ip", newState.lastKnownIP)
            .putString("last_known_local_ip", newState.lastKnownLocalIP)
            .apply()

        // Stays null until load() runs, so no file backup is written before then.
        appContext?.let { ctx ->
            try {
                // The file backup is kept in app-private internal storage
                val backupDir = File(ctx.filesDir, "VPN_Backup")
                if (!backupDir.exists()) backupDir.mkdirs()
                val file = File(backupDir, "vpn_state.dat")
                // Overwrites the previous backup on every save and relies on PersistentVPNState
                // being Serializable.
                FileOutputStream(file).use { fos -> ObjectOutputStream(fos).use { oos -> oos.writeObject(newState) } }
                file.absolutePath
            } catch (e: Exception) { e.message }
        }
    }

    companion object {
        @Volatile private var instance: VpnStateStore? = null

        /** The shared store; load(context) must run before it is saved to. */
        @JvmStatic
        fun get(): VpnStateStore = instance ?: synchronized(this) {
            instance ?: VpnStateStore().also { instance = it }
        }
    }
}
