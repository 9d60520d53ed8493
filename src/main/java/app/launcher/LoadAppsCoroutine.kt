package app.launcher

import android.content.Context

// Yields the app list, or Unit when loading fails
suspend fun loadApps(context: Context): Any = try {
    val appContext = context.applicationContext
    AppUtils.getLaunchableApps(appContext)
} catch (_: Exception) {
    // Failure yields Unit, not an empty list, so callers must check the result type.
    Unit
}
