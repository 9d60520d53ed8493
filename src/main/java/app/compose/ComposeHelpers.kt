package app.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Modifier helpers the settings cards call. */
object ComposeHelpers {
    /** [modifier] clipped to corners of [radiusDp] dp and filled with [color]. */
    @JvmStatic
    fun background(radiusDp: Int, modifier: Modifier, color: Color): Modifier =
        modifier.clip(RoundedCornerShape(radiusDp.dp)).background(color)
}
