/*
 * A draw callback that paints one of two badges centered in the draw area. Flag 0 gives a faint
 * filled circle with a bold white "!" inside it. Any other flag gives a ring in the given color,
 * outlined with a 3 dp stroke.
 */
package app.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.unit.dp
import android.graphics.Paint

internal class CircleBadgeDraw(private val flag: Int, private val color: Color) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        if (flag == 0) {
            val center = Offset(scope.size.width / 2f, scope.size.height / 2f)
            // The radius is a third of the smaller side, so a 90 x 60 px area gives a 20 px radius
            // and a 40 px circle that fits both axes.
            val radius = scope.size.minDimension / 3f
            scope.drawCircle(color = color.copy(alpha = 0.2f), radius = radius, center = center)
            // Drawn through the native canvas with an Android Paint. The baseline sits 0.3 radius
            // below center and the text size is 0.8 radius.
            scope.drawContext.canvas.nativeCanvas.drawText(
                "!",
                center.x,
                center.y + radius * 0.3f,
                Paint().apply {
                    this.color = android.graphics.Color.WHITE
                    textAlign = Paint.Align.CENTER
                    textSize = radius * 0.8f
                    isFakeBoldText = true
                },
            )
        } else {
            val center = Offset(scope.size.width / 2f, scope.size.height / 2f)
            val radius = scope.size.minDimension / 3f
            val stroke = Stroke(width = scope.run { 3.dp.toPx() })
            scope.drawCircle(color = color, radius = radius, center = center, style = stroke)
        }
    }
}
