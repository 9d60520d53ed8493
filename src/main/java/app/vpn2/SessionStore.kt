package app.vpn2

import android.content.Context
import android.content.SharedPreferences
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

        val state = VpnStateStore.get().apply { load(context) }.state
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

        private const val KEY_START_TIME = "session_start_time"
    }
}
