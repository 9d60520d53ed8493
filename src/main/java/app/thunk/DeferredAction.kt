package app.thunk

import E4.q_2
import S1.a_2
import T4.e_2
import V4.b_2
import V4.c_2
import V4.g
import V4.h_2
import W3.g0_2
import X4.K_2
import X4.a0_2
import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import androidx.compose.ui.text.platform.style.ShaderBrushSpan
import cache.ListCache
import com.valtavo.ralnora.ml.training.TrainingDataStorage

/** Runs one of several small actions on [target], chosen by [kind]. */
class DeferredAction(@JvmField val target: Any, @JvmField val kind: Int) : () -> Any? {
    /**
     * Each kind casts target to the type it expects, so a mismatched target throws
     * ClassCastException.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> ShaderBrushSpan.a(target as ShaderBrushSpan)
            1 -> target
            2 -> {
                val serializer = target as e_2
                val descriptor = a_2.g("T4.d", c_2.d, arrayOf<g>(), q_2(serializer, 3))
                b_2(descriptor, serializer.a)
            }
            // Only the first element is used, and an empty list throws IndexOutOfBoundsException.
            3 -> ((target as ArrayList<*>)[0] as K_2).b()
            4 -> {
                val context = target as Context
                try {
                    val cached = ListCache.cachedList
                    // Falls back to loading when nothing is cached yet
                    if (cached == null || cached.isEmpty()) ListCache.loadList(context) else cached
                } catch (e: Exception) {
                    // Any failure while loading gives an empty list instead of propagating.
                    emptyList<Any?>()
                }
            }
            5 -> {
                (target as g0_2).f()
                Unit
            }
            6 -> {
                val descriptor = target as h_2
                a0_2.g(descriptor, descriptor.k)
            }
            7 -> {
                val owner = target as W0.g
                owner.lifecycle.addObserver(W0.b_2(owner))
                Unit
            }
            8 -> SnapshotStateObserver.a(target as SnapshotStateObserver)
            9 -> TrainingDataStorage.deferredValue(target as TrainingDataStorage)
            else -> (target as Array<*>).iterator()
        }
    }
}
