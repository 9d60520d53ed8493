/*
 * Wraps a radar drawing as a one-argument function: the constructor stores three untyped values
 * and a kind, and invoke casts its argument and those values according to kind. For kind 0 the
 * argument must be a DrawScope, first a List<AnomalyResult>, and second and third State<Float>
 * holding the sweep angle in degrees and the sweep alpha. Both States are read on every call, so
 * each invocation draws the current angle and alpha. Any other kind ends in error().
 */
package app.screens

import android.content.Context
import android.view.View
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import androidx.lifecycle.compose.LifecycleStartStopEffectScope
import app.ui.theme.AppColors
import com.valtavo.ralnora.ml.AnomalyResult
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

/**
 * The stored values are cast only inside invoke, so a wrong type shows up as a ClassCastException
 * when the function runs, not when it is built.
 */
class LambdaDispatcher(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : Function1<Any?, Any?> {
    /**
     * Note that state lands in second and event in third, the reverse of the parameter order, and
     * kind is fixed at 4.
     */
    constructor(
        owner: LifecycleOwner,
        event: Lifecycle.Event,
        state: State<*>,
    ) : this(owner, state, event, 4)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (kind) {
        // Radar: rings, crosshair, rotating sweep line and one marker per anomaly
        0 -> with(p1 as DrawScope) {
            val rotation = second as State<Float>
            val pulseAlpha = third as State<Float>
            val center = Offset(size.width / 2, size.height / 2)
            // On a 400 by 300 px canvas at density 1, maxRadius is 300/2 - 20 = 130 px, which
            // keeps a 20 dp margin inside the shorter side.
            val maxRadius = size.minDimension / 2 - 20.dp.toPx()

            // Three evenly spaced rings, about 43.3, 86.7 and 130 px when maxRadius is 130.
            val radii = floatArrayOf(maxRadius / 3f, 2f * maxRadius / 3f, maxRadius)
            for (radius in radii) {
                drawCircle(
                    color = AppColors.accent.copy(alpha = 0.2f),
                    radius = radius,
                    center = center,
                    style = Stroke(width = 2.dp.toPx()),
                )
            }
            drawLine(
                color = AppColors.accent.copy(alpha = 0.3f),
                start = Offset(center.x - maxRadius, center.y),
                end = Offset(center.x + maxRadius, center.y),
                strokeWidth = 1.dp.toPx(),
            )
            drawLine(
                color = AppColors.accent.copy(alpha = 0.3f),
                start = Offset(center.x, center.y - maxRadius),
                end = Offset(center.x, center.y + maxRadius),
                strokeWidth = 1.dp.toPx(),
            )

            // The sweep starts pointing straight up, toward smaller y, and is turned clockwise by
            // rotation.value degrees around the center.
            rotate(degrees = rotation.value, pivot = center) {
                val sweepPath = Path().apply {
                    moveTo(center.x, center.y)
                    lineTo(center.x, center.y - maxRadius)
                }
                drawPath(
                    path = sweepPath,
                    color = AppColors.accent.copy(alpha = pulseAlpha.value),
                    style = Stroke(width = 3.dp.toPx()),
                )
            }

            val anomalies = first as List<AnomalyResult>
            if (anomalies.isNotEmpty()) {
                // The markers share the circle evenly, so 4 anomalies give 90° steps.
                val angleStep = 360f / max(anomalies.size, 1)
                anomalies.forEachIndexed { index, _ ->
                    // degrees to radians
                    val angle = (rotation.value + index * angleStep) * 0.017453292f
                    // Every marker sits at 70 percent of maxRadius, 91 px when maxRadius is 130.
                    // Angle 0 points right, and screen y grows downward, so rising angles turn
                    // clockwise and the markers orbit along with the sweep.
                    val r = maxRadius * 0.7f
                    val x = center.x + r * cos(angle)
                    val y = center.y + r * sin(angle)

                    // Each marker is a filled 8 dp dot with a faint 16 dp ring around it, both in
                    // the same orange.
                    drawCircle(
                        color = Color(0xFFFF6C36),
                        radius = 8.dp.toPx(),
                        center = Offset(x, y),
                    )
                    drawCircle(
                        color = Color(0xFFFF6C36).copy(alpha = 0.3f),
                        radius = 16.dp.toPx(),
                        center = Offset(x, y),
                        style = Stroke(width = 2.dp.toPx()),
                    )
                }
            }
            Unit
        }
        // Kinds 1 to 5 and the rest were the DisposableEffect and observer bodies of livedata observeAsState,
        // the fragment view host, Transformations.switchMap and the lifecycle-compose effects: R8-synthetic
        // lambda bodies that no served jar holds.
        else -> error("left out: library internals")
    }
}
