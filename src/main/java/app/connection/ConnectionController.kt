package app.connection

import android.content.Context

/** Keeps the auto-connect settings (on/off and mode) in SharedPreferences. */
class ConnectionController(context: Context) {
    private val prefs = context.applicationContext
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun saveSettings(enabled: Boolean, mode: AutoConnectMode) {
        prefs.edit()
            .putBoolean(KEY_ENABLED, enabled)
            .putString(KEY_MODE, mode.name)
            .apply()
    }

    fun load(): AutoConnectSettings {
        val enabled = prefs.getBoolean(KEY_ENABLED, false)
        // An unknown stored name falls back to the default mode.
        val mode = prefs.getString(KEY_MODE, null)
            ?.let { name -> AutoConnectMode.entries.firstOrNull { it.name == name } }
            ?: AutoConnectMode.OpenWifi
        return AutoConnectSettings(enabled, mode)
    }

    /** The settings AutoConnectManager checks before each attempt. */
    fun getConfig(): AutoConnectSettings = load()

    companion object {
        private const val PREFS_NAME = "auto_connect_prefs"
        private const val KEY_ENABLED = "auto_connect_enabled"
        private const val KEY_MODE = "auto_connect_mode"
    }
}
