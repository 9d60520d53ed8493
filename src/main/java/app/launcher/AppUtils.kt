/*
 * Lists the installed apps that the launcher can show, along with a few settings helpers. The app
 * list is kept in memory for ten minutes in cachedApps and cachedAt. Readers check the cache
 * without taking a lock, and only a successful full scan replaces it, under cacheLock. The
 * language code is read from the "app_settings" preferences; on first use it comes from the device
 * locale and is saved there. openUrl and getBaseUrl are stand-alone helpers that the rest of the
 * object does not use.
 */
package app.launcher

import app.vpn.InstalledApp
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import java.util.Locale

object AppUtils {

    // Simple in-memory cache for app list
    // Cache expires after 10 minutes
    @Volatile var cachedApps: List<InstalledApp>? = null
    /**
     * Time of the last successful scan, in milliseconds since the epoch; it is only meaningful
     * while cachedApps is non-null.
     */
    @Volatile var cachedAt: Long = 0L
    /**
     * 600,000 ms.
     */
    private const val CACHE_TTL_MS = 10 * 60 * 1000L // 10 minutes
    val cacheLock = Any()

    // Language config stored in SharedPreferences, default from device locale
    fun getLanguageCode(context: Context): String {
        val prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        val saved = prefs.getString("language_code", null)
        // A saved code wins, so later changes to the device locale have no effect. Otherwise, for
        // example, a device locale of "es" maps to "en" and "en" is saved.
        return saved ?: run {
            val deviceLang = Locale.getDefault().language
            val code = when (deviceLang) {
                "fr" -> "fr"
                "de" -> "de"
                "ja" -> "ja"
                else -> "en"
            }
            prefs.edit().putString("language_code", code).apply()
            code
        }
    }

    fun getLaunchableApps(context: Context): List<InstalledApp> {
        // Return cached list if still fresh
        val now = System.currentTimeMillis()
        // For example, with cachedAt at 1,000,000 and now at 1,500,000, the gap of 500,000 is
        // under 600,000, so the cached list is returned without querying PackageManager.
        cachedApps?.let { cached ->
            if (now - cachedAt < CACHE_TTL_MS) return cached
        }
        val pm = context.packageManager
        val apps = mutableListOf<InstalledApp>()
        return try {
            pm.getInstalledApplications(PackageManager.GET_META_DATA).forEach { appInfo ->
                if (appInfo.packageName == context.packageName) return@forEach
                val isSystem = (appInfo.flags and
                    android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0
                // System apps count as launchable without a launch intent, so the next line only
                // drops user apps that have no launcher entry.
                val hasLaunch = isSystem || pm.getLaunchIntentForPackage(appInfo.packageName) != null
                if (!isSystem && !hasLaunch) return@forEach
                val name = try {
                    pm.getApplicationLabel(appInfo).toString()
                } catch (_: Exception) { appInfo.packageName }
                // Skips apps whose label is blank or is the literal text "null".
                if (name.isBlank() || name == "null") return@forEach
                val icon = try {
                    pm.getApplicationIcon(appInfo.packageName)
                } catch (_: Exception) { null }
                apps.add(InstalledApp(
                    packageName  = appInfo.packageName,
                    appName      = name,
                    icon         = icon,
                    isSystemApp  = isSystem,
                ))
            }
            // User apps first (A-Z), then system apps (A-Z)
            val result = apps
                .filter { !it.isSystemApp }
                .sortedWith(compareBy { it.appName.lowercase() }) +
                apps
                .filter { it.isSystemApp }
                .sortedWith(compareBy { it.appName.lowercase() })
            // Store in cache
            synchronized(cacheLock) {
                cachedApps = result
                cachedAt = now
            }
            result
        } catch (_: Exception) { emptyList() }
    }

    fun openUrl(context: Context, url: String): Boolean {
        return try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                // NEW_TASK lets startActivity work when the context is not an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            // Returns false without launching when no installed activity can handle the URI.
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent); true
            } else false
        } catch (_: Exception) { false }
    }

    fun getBaseUrl(): String {
        val url = vpn.ApiConfig.getBaseUrl("https://www.vendor.example/") + "/"
        return if (url.isBlank()) "https://www.vendor.example/"
        else if (url.contains("localhost")) url.replace("localhost", "10.0.2.2")
        else url
    }
}
