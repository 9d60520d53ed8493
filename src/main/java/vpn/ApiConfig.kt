package vpn

import android.content.Context

/**
 * The one backend address every client of the app reads (VPN connect/disconnect, statistics,
 * device status, token validation, update check, sign-in pages, Retrofit base).
 *
 * Each client keeps its own built-in host as the default. A single setting overrides all of them
 * at once, first found wins:
 *  1. [setBaseUrl] (also written by [load] from SharedPreferences `api_config` / `base_url`),
 *  2. the system property `ralnora.api.baseUrl`.
 * Tests and the start command point it at the backend stand-in as `http://127.0.0.1:PORT`
 * (never "localhost": DesktopAuthManager and AppUtils rewrite that to 10.0.2.2).
 */
object ApiConfig {
    const val DEFAULT_BASE_URL = "https://api.backend-host.example"
    const val PROPERTY = "ralnora.api.baseUrl"
    const val PREFS_NAME = "api_config"
    const val PREF_KEY = "base_url"

    @Volatile
    private var configured: String? = null

    /** Reads the stored setting at start; a missing value leaves the current one. */
    @JvmStatic
    fun load(context: Context) {
        val stored = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREF_KEY, null)
        if (!stored.isNullOrBlank()) configured = stored
    }

    /** Sets (or with null clears) the override; with a context it is also stored for later starts. */
    @JvmStatic
    @JvmOverloads
    fun setBaseUrl(url: String?, context: Context? = null) {
        configured = url?.trimEnd('/')
        context?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)?.edit()?.putString(PREF_KEY, configured)?.apply()
    }

    /** The configured base URL, or null when the clients use their own hosts. */
    @JvmStatic
    fun override(): String? = (configured ?: System.getProperty(PROPERTY))?.takeIf { it.isNotBlank() }?.trimEnd('/')

    /** Base URL without trailing slash. */
    @JvmStatic
    fun getBaseUrl(): String = getBaseUrl(DEFAULT_BASE_URL)

    /** Base URL without trailing slash; [defaultUrl] is the caller's own host, used when nothing is configured. */
    @JvmStatic
    fun getBaseUrl(defaultUrl: String): String = override() ?: defaultUrl.trimEnd('/')
}
