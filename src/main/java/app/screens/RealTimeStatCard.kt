/*
 * Draws a centered stat card inside a Column: an accent-tinted icon tile, a bold title, a
 * subtitle, and a speed line with two decimals and "KB/s". RealTimeStatCard only holds the values;
 * its invoke is a ColumnScope extension operator, so the UI is emitted only when a ColumnScope
 * receiver is in scope. RealTimeStatContent builds a card from its arguments and runs it inside
 * the caller's ColumnScope.
 */
package app.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.AppColors

/**
 * highlighted only switches the subtitle and speed text between translucent white and fixed gray
 * tones; the accent color on the icon and title stays the same.
 */
class RealTimeStatCard(
    private val title: String,
    private val highlighted: Boolean,
    private val subtitle: String,
    private val speedKbps: Float,
    private val icon: ImageVector
) {
    /**
     * Because this is both a member and a ColumnScope extension, a caller needs the card as the
     * dispatch receiver, for example via with(card), while already inside a Column.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // The icon tint, the 15%-alpha tile background and the title color all come from this one
        // accent, so changing it recolors all three together.
        val baseColor = AppColors.Accent
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(baseColor.copy(alpha = 0.15f)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = baseColor,
                )
            }

            Spacer(modifier = Modifier.height(12.dp))

            Text(title, color = baseColor, fontSize = 18.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)

            Spacer(Modifier.height(8.dp))

            Text(
                subtitle,
                color = if (highlighted) Color.White.copy(alpha = 0.7f) else Color(0xFF5B6578),
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )

            Spacer(Modifier.height(4.dp))

            Text(
                "${"%.2f".format(speedKbps)} KB/s",
                color = if (highlighted) Color.White.copy(alpha = 0.6f) else Color(0xFF7A8599),
                fontSize = 11.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}

/** The card content StatisticsPanels.RealTimeStatCard draws: value as the subtitle, progress as the speed line. */
@Composable
internal fun ColumnScope.RealTimeStatContent(title: String, value: String, progress: Float, icon: ImageVector, isDark: Boolean) {
    // isDark is passed as highlighted, so dark mode selects the translucent-white text colors.
    val content = RealTimeStatCard(title, isDark, value, progress, icon)
    // with(content) supplies the card as the dispatch receiver, and this@RealTimeStatContent
    // passes the caller's ColumnScope as the extension receiver.
    with(content) { this@RealTimeStatContent.invoke() }
}
