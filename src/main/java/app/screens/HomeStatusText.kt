/*
 * Draws one line of status text with Medium weight; emphasized picks a near-opaque white color,
 * otherwise a fixed dark blue-gray, and the font size is derived from fontScale.
 */
package app.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import util.FloatUtils

internal class HomeStatusText(
    private val emphasized: Boolean,
    private val padding: Dp,
    private val fontScale: Float,
    private val text: String,
) {

    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        val color = if (emphasized) Color.White.copy(alpha = 0.95f) else Color(0xFF37474F)
        // fontScale times 0.035 goes to FloatUtils.clamp with 12 and 16; for fontScale 400 the
        // product is 14, which falls between those limits.
        val sp = FloatUtils.clamp(fontScale * 0.035f, 12f, 16f).sp
        Text(
            text = text,
            modifier = Modifier.padding(padding),
            color = color,
            fontSize = sp,
            fontWeight = FontWeight.Medium,
        )
    }
}
