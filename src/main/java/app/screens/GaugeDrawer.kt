package app.screens

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import app.ui.theme.AppColors
import kotlin.math.cos
import kotlin.math.sin

/**
 * Draws a circular arc gauge with a needle for the current value relative to [maxValue].
 */
class GaugeDrawer(
    private val connected: Boolean,
    private val maxValue: Float,
    private val progress: State<Float>
) : (DrawScope) -> Unit {

    /**
     * Draw order matters: each shape paints over the ones before, so the track covers the inner
     * half of the outer ring, the glow sits under the main arc, and the needle is on top.
     */
    override fun invoke(scope: DrawScope) = with(scope) {
        val strokePA = 10.dp.toPx()
        // One stroke width is subtracted so the track, whose stroke is centred on the radius,
        // stays inside the canvas, and 15dp more so the outer ring, reaching 20dp past the radius,
        // does too. Example: 200px side at 1px per dp gives radius 80, outer ring edge at 100.
        val radius = (size.minDimension - strokePA) / 2f - 15.dp.toPx()
        val center = Offset(size.width / 2f, size.height / 2f)

        // 1. Faint outer ring
        drawCircle(
            color = (if (connected) Color.White else Color.Black).copy(alpha = 0.08f),
            radius = radius + 10.dp.toPx(),
            center = center,
            style = Stroke(width = 20.dp.toPx())
        )

        // 2. Track background
        val trackColor = if (connected) Color(0xFF2A2A2A) else Color(0xFFE0E0E0)
        drawCircle(
            color = trackColor,
            radius = radius,
            center = center,
            style = Stroke(width = strokePA, cap = StrokeCap.Round)
        )

        // 3. Draw value arc, at most 270 degrees
        val speedLimit = 270f
        // The ratio is clamped to 0..1, so values above maxValue stop at 270 degrees and negatives
        // at 0. Example: progress 50 of maxValue 100 gives 135 degrees.
        val targetSweep = (progress.value / maxValue).coerceIn(0f, 1f) * speedLimit
        val accentColor = AppColors.Accent

        // Draw shadow/glow for arc
        drawArc(
            color = accentColor.copy(alpha = 0.35f),
            startAngle = -225f,
            sweepAngle = targetSweep,
            useCenter = false,
            topLeft = Offset(center.x - radius, center.y - radius),
            size = Size(radius * 2f, radius * 2f),
            style = Stroke(width = strokePA * 2f, cap = StrokeCap.Round)
        )

        // Draw main ring
        drawArc(
            color = accentColor,
            startAngle = -225f,
            sweepAngle = targetSweep,
            useCenter = false,
            topLeft = Offset(center.x - radius, center.y - radius),
            size = Size(radius * 2f, radius * 2f),
            style = Stroke(width = strokePA, cap = StrokeCap.Round)
        )

        // 4. Central Needle
        val sweeperAngle = -225f + targetSweep
        // Angles are clockwise from the positive x axis, as in drawArc. -225 is lower left, and a
        // full 270-degree sweep ends at 45, lower right.
        val rad = Math.toRadians(sweeperAngle.toDouble())
        // 6dp short of the radius, the tip stops just inside the 10dp track, whose inner edge is
        // 5dp in.
        val pointerLen = radius - 6.dp.toPx()

        val lineEnd = Offset(
            x = center.x + (pointerLen * cos(rad)).toFloat(),
            y = center.y + (pointerLen * sin(rad)).toFloat()
        )

        drawLine(
            color = Color.White,
            start = center,
            end = lineEnd,
            strokeWidth = 3.dp.toPx(),
            cap = StrokeCap.Round
        )
    }
}
