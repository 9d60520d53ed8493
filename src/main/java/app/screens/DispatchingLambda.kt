/*
 * Packs many unrelated one-argument callbacks into a single Function1 whose body is picked by the
 * index fixed at construction. Arguments arrive untyped and each branch casts them, so a wrong
 * type throws. The transition branch builds another instance with index 2 as its exit offset.
 */
package app.screens

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.ralnora.functions.NavigationLambdas
import app.vpn2.PingResult

/**
 * Several one-argument lambdas in one class; [index] selects which one runs.
 */
public class DispatchingLambda(public val index: Int) : Function1<Any?, Any?> {
    /**
     * Covers generic casts such as the Map.Entry in branch 15, which the runtime cannot check.
     */
    @Suppress("UNCHECKED_CAST")
    public override operator fun invoke(p1: Any?): Any? {
        when(index) {
            // These branches only cast to String: null or another type throws, otherwise Unit is
            // returned.
            0 -> {
                p1 as String
                return Unit
            }
            1 -> {
                p1 as String
                return Unit
            }
            2 -> {
                // Used as the slide-out offset: a full width of 1080 gives -1080, moving outgoing
                // content left.
                return -(p1 as Int)
            }
            3 -> {
                p1 as String
                return Unit
            }
            4 -> {
                p1 as AnimatedContentTransitionScope<*>
                // Enter slides with NavigationLambdas(5) offsets and fades in, while exit slides
                // left and fades out; all parts last 300 ms and run together.
                return slideInHorizontally(animationSpec = tween<IntOffset>(durationMillis = 300), NavigationLambdas(5) as (Int) -> Int).plus(fadeIn(animationSpec = tween<Float>(durationMillis = 300))).togetherWith(
                        slideOutHorizontally(animationSpec = tween<IntOffset>(durationMillis = 300), DispatchingLambda(2) as (Int) -> Int).plus(fadeOut(animationSpec = tween<Float>(durationMillis = 300))))
            }
            5 -> {
                p1 as String
                return Unit
            }
            6 -> {
                p1 as String
                return Unit
            }
            7 -> {
                p1 as String
                return Unit
            }
            8 -> {
                p1 as String
                return Unit
            }
            9 -> {
                (p1 as GraphicsLayerScope).run {
                    // shadowElevation is in pixels, and both the shadow and the clip follow the
                    // 20dp rounded shape.
                    shadowElevation = 16.0f
                    shape = RoundedCornerShape(20.dp)
                    clip = true
                }
                return Unit
            }
            10 -> {
                p1 as String
                return Unit
            }
            11 -> {
                p1 as String
                return Unit
            }
            12 -> {
                p1 as String
                return Unit
            }
            15 -> {
                // True once the entry is older than five minutes
                val it = p1 as Map.Entry<String, PingResult>
                it.value.run {
                    // Timestamp 0 at now 300000 gives false; one millisecond later gives true.
                    return System.currentTimeMillis() - timestamp > 300000L
                }
            }
            19 -> {
                // Gives two lowercase hex digits, with a negative byte taken as unsigned, so -1
                // gives ff and 10 gives 0a.
                return String.format("%02x", p1 as Byte)
            }
            20 -> {
                return String.format("%02x", p1 as Byte)
            }
            else -> {
                // The remaining indexes of this merged group were library-internal lambdas
                // (kotlinx-serialization, Compose snapshot/text savers); they are left out.
                return Unit
            }
        }
    }
}
