package app.thunk

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import app.launcher.AppUtils
import com.valtavo.ralnora.ml.training.TrainingDataStorage

/** Runs one of several small actions on [target], chosen by [kind]. */
class DeferredAction(@JvmField val target: Any, @JvmField val kind: Int) : () -> Any? {
    /**
     * Each kind casts target to the type it expects, so a mismatched target throws
     * ClassCastException.
     */
    override fun invoke(): Any? {
        return when (kind) {
            // Kinds 0, 2, 3 and 5 to 8 called R8-synthetic Compose, serialization and savedstate members
            // (and an unknown app.vpn2 class) that no served jar holds.
            0, 2, 3, 5, 6, 7, 8 -> error("left out: library internals")
            1 -> target
            4 -> {
                val context = target as Context
                try {
                    val cached = AppUtils.cachedApps
                    // Falls back to loading when nothing is cached yet
                    if (cached == null || cached.isEmpty()) AppUtils.getLaunchableApps(context) else cached
                } catch (e: Exception) {
                    // Any failure while loading gives an empty list instead of propagating.
                    emptyList<Any?>()
                }
            }
            9 -> TrainingDataStorage.deferredValue(target as TrainingDataStorage)
            else -> (target as Array<*>).iterator()
        }
    }
}
