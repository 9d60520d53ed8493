package app.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.ControlledComposition
import androidx.compose.runtime.MovableContentStateReference
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.NextFrameEndCallbackQueue
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.State
import androidx.compose.runtime.retain.RetainKt
import androidx.compose.runtime.retain.RetainedValueHolder
import androidx.compose.runtime.retain.RetainedValuesStore
import androidx.compose.runtime.tooling.CompositionErrorContextImpl
import app.ralnora.functions.DispatchFunction
import app.update.UpdateAvailable
import app.update.UpdateManager
import app.update.UpdateStateIdle
import app.vpn.InstalledApp

// Shared lambda body: switching_field selects which captured call to run.
@Suppress("UNCHECKED_CAST")
class SwitchLambda(
    val switching_field: Int,
    val first: Any?,
    val second: Any?
) : () -> Any? {

    /**
     * Each branch casts first and second to its own types, so a mismatched pair throws
     * ClassCastException. Any switching_field outside 0–8 falls to else.
     */
    override fun invoke(): Any? = when (switching_field) {
        0 -> {
            // A mandatory update keeps its current state; only an optional one resets state to
            // UpdateStateIdle.
            if (!(first as UpdateAvailable).isMandatory) {
                (second as UpdateManager).state.value = UpdateStateIdle
            }
            Unit
        }
        1 -> {
            val query = first as MutableState<String>
            val apps = second as State<List<InstalledApp>>
            // When F4.s_2.e0 holds for the query, the full list is returned unfiltered. Otherwise
            // an app is kept if either its appName or packageName passes F4.s_2.U.
            if (F4.s_2.e0(query.value)) {
                apps.value
            } else {
                apps.value.filter { app ->
                    F4.s_2.U(app.appName, query.value, true) ||
                        F4.s_2.U(app.packageName, query.value, true)
                }
            }
        }
        2 -> {
            val serializer = first as X4.y<*>
            // A descriptor cached on the serializer is reused. One built below from the enum
            // constants is returned but not stored back.
            var descriptor: X4.c0_2? = serializer.c as X4.x_2?
            if (descriptor == null) {
                val values = serializer.b as Array<out Enum<*>>
                // Build a descriptor listing every enum constant by name
                descriptor = X4.x_2(second as String, values.size)
                for (value in values) {
                    descriptor.k(value.name, false)
                }
            }
            descriptor
        }
        3 -> S1.a_2.g(first as String, V4.l_2.g, arrayOf<V4.g>(), DispatchFunction(second as X4.y<*>, 8))
        4 -> {
            val map = LinkedHashMap<String, Int>()
            val json = second as Y4.c_2
            val decodeEnumsCaseInsensitive = json.a.m
            val descriptor = first as V4.g
            // Names are lowercased only when json.a.m is set and the descriptor kind is V4.k_2.d.
            val lowercaseNames = decodeEnumsCaseInsensitive && descriptor.e() == V4.k_2.d
            Z4.p_2.p(descriptor, json)
            val elementCount = descriptor.f()
            for (index in 0 until elementCount) {
                val jsonNames = descriptor.h(index).filterIsInstance<Y4.r_2>()
                val annotation = k4.r_2.F0(jsonNames) as Y4.r_2?
                annotation?.names?.forEach { name ->
                    Z4.p_2.f(map, descriptor, if (lowercaseNames) name.lowercase() else name, index)
                }
                // Without lowercasing, plain element names are never added; only names from the
                // annotation are.
                val elementName = if (lowercaseNames) descriptor.g(index).lowercase() else null
                if (elementName != null) {
                    Z4.p_2.f(map, descriptor, elementName, index)
                }
            }
            // When no names were added, the shared empty map is returned instead of the
            // LinkedHashMap.
            if (map.isEmpty()) emptyMap<String, Int>() else map
        }
        5 -> ComposerImpl.f(first as ComposerImpl, second as MovableContentStateReference)
        6 -> NextFrameEndCallbackQueue.a(first as NextFrameEndCallbackQueue, second as () -> Unit)
        7 -> Recomposer.e(first as q.Z_2<*>, second as ControlledComposition)
        8 -> RetainKt.a(first as RetainedValueHolder, second as RetainedValuesStore)
        else -> CompositionErrorContextImpl.a(first as CompositionErrorContextImpl, second)
    }
}
