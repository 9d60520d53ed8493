package app.splittunnel

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import routing.RoutingMode
import routing.RoutingRule

/**
 * The split-tunnel rule the tunnel applies (mode and package names), kept in SharedPreferences
 * so it survives restarts. Starts as EXCLUDE with no packages (every app in the tunnel).
 */
class SplitTunnelingStore private constructor(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private val _state = MutableStateFlow(read())

    val state: StateFlow<RoutingRule> = _state.asStateFlow()

    fun save(rule: RoutingRule) {
        _state.value = rule
        prefs.edit()
            .putString(KEY_MODE, rule.mode.name)
            .putStringSet(KEY_PACKAGES, rule.packages)
            .apply()
    }

    /** Same as [save], under the name the split-tunnel screen calls. */
    fun applyConfig(rule: RoutingRule) = save(rule)

    private fun read(): RoutingRule {
        val mode = prefs.getString(KEY_MODE, null)
            ?.let { name -> RoutingMode.entries.firstOrNull { it.name == name } }
            ?: RoutingMode.EXCLUDE
        // getStringSet's result must not be modified, so it is copied.
        val packages = prefs.getStringSet(KEY_PACKAGES, emptySet())?.toSet() ?: emptySet()
        return RoutingRule(mode, packages)
    }

    companion object {
        private const val PREFS_NAME = "split_tunneling_prefs"
        private const val KEY_MODE = "routing_mode"
        private const val KEY_PACKAGES = "routing_packages"

        @Volatile
        private var instance: SplitTunnelingStore? = null

        @JvmStatic
        fun getInstance(context: Context): SplitTunnelingStore =
            instance ?: synchronized(this) {
                instance ?: SplitTunnelingStore(context.applicationContext).also { instance = it }
            }
    }
}
