package app.lambdas

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.ComposerImplKt
import androidx.compose.runtime.MovableContent
import androidx.compose.runtime.RememberManager
import androidx.compose.runtime.SlotWriter
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.runtime.saveable.serialization.SerializableSaverKt
import com.valtavo.ralnora.aggregator.AggregationOrchestrator
import com.valtavo.ralnora.aggregator.WindowAggregate
import com.valtavo.ralnora.aggregator.WindowAggregator
import functions.ComposableContent
import j4.C_2
import kotlin.jvm.internal.D_2
import payload.DomainPayload
import payload.SpeedPayload
import serialization.SaverConfig

/**
 * Each kind casts first, second and the call arguments to fixed types, so a kind paired with the
 * wrong values fails with ClassCastException.
 */
class SwitchLambda2(val kind: Int, val first: Any?, val second: Any?) : ComposableContent {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                return SerializableSaverKt.b(
                    first as T4.b_2,
                    second as SaverConfig,
                    p1 as SaverScope,
                    p2
                )
            }
            1 -> {
                return ComposerImpl.c(
                    first as MovableContent<Any?>,
                    second,
                    p1 as Composer,
                    p2 as Int
                )
            }
            2 -> {
                return ComposerImplKt.b(
                    first as RememberManager,
                    second as SlotWriter,
                    p1 as Int,
                    p2
                )
            }
            3 -> {
                return AggregationOrchestrator.processAggregate(
                    first as AggregationOrchestrator,
                    second as WindowAggregator,
                    p1 as WindowAggregate,
                    p2 as List<Nothing>
                )
            }
            else -> {
                // Stores the element at the next index of the array
                val arr = first as Array<SpeedPayload?>
                val ptr = second as D_2
                // Post-increment writes at the current counter value and then advances it, so
                // repeated calls fill consecutive slots; running past the end throws
                // ArrayIndexOutOfBoundsException.
                val idx = ptr.l++
                arr[idx] = p2 as DomainPayload
                return C_2.a
            }
        }
    }
}
