package app.lambdas

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MovableContent
import androidx.compose.runtime.saveable.SaverScope
import com.valtavo.ralnora.aggregator.AggregationOrchestrator
import com.valtavo.ralnora.aggregator.WindowAggregate
import com.valtavo.ralnora.aggregator.WindowAggregator

/**
 * Each kind casts first, second and the call arguments to fixed types, so a kind paired with the
 * wrong values fails with ClassCastException.
 */
class SwitchLambda2(val kind: Int, val first: Any?, val second: Any?) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            3 -> {
                return AggregationOrchestrator.processAggregate(
                    first as AggregationOrchestrator,
                    second as WindowAggregator,
                    p1 as WindowAggregate,
                    p2 as List<Nothing>
                )
            }
            // Kinds 0-2 (saver, movable content and slot-writer bodies) and the array-filling kind
            // called R8-synthetic Compose members and payload types that no served jar holds.
            else -> error("left out: library internals")
        }
    }
}
