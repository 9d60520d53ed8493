/*
 * Draws a timer ring: a dark full circle as the track, with an accent arc over it that grows
 * clockwise from the top as timerProgress rises toward a total chosen by the speed-test status.
 */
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
import app.vpn2.SpeedTestStatus

/**
 * Draws the circular progress ring
 */
class ProgressRingDrawer(
    private val timerMode: SpeedTestStatus,
    private val isAutoCountdown: Float,
    flag: Boolean,
    private val timerProgress: State<Float>
) : (DrawScope) -> Unit {

    /**
     * DrawScope extension function for progress ring
     */
    override fun invoke(drawScope: DrawScope) {
        val progress = timerProgress.value
        // Progress value that fills the whole ring: 200 when Starting, isAutoCountdown but at
        // least 50 when Completed (30 becomes 50), otherwise 100.
        val totalDuration = when (timerMode) {
            is SpeedTestStatus.Starting -> 200f
            is SpeedTestStatus.Completed -> isAutoCountdown.coerceAtLeast(50f)
            else -> 100f
        }
        
        val strokeWidth = with(drawScope) { 8.dp.toPx() }
        // The stroke straddles the path, so subtracting its width keeps the ring inside the
        // canvas; a 100 px tall canvas with a 16 px stroke gives radius 42.
        val radius = (drawScope.size.minDimension - strokeWidth) / 2
        val centerX = drawScope.size.width / 2
        val centerY = drawScope.size.height / 2
        
        // Background circle (dark)
        drawScope.drawCircle(
            color = Color(0xFF2A2A2A),
            radius = radius,
            center = Offset(centerX, centerY),
            style = Stroke(width = strokeWidth)
        )
        
        // Progress arc
        if (progress > 0f) {
            // The fraction is clamped to 0..1, so Starting with progress 50 sweeps 360 × 50/200 =
            // 90 degrees, and any overshoot stops at a full circle.
            val sweepAngle = 360f * (progress / totalDuration).coerceIn(0f, 1f)
            drawScope.drawArc(
                color = AppColors.accent,
                startAngle = -90f, // Start from top
                sweepAngle = sweepAngle,
                useCenter = false,
                topLeft = Offset(centerX - radius, centerY - radius),
                size = Size(radius * 2, radius * 2),
                style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
            )
        }
    }
}
