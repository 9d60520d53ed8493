/*
 * Draws a small statistic card with a label on top and, below it, a row holding an icon tile and a
 * large value. The internal CompactMetricContent passes its isDark flag straight into the private
 * card's highlighted flag. So "highlighted" really means the dark-surface variant: the label turns
 * white at 70% alpha and the value turns full white, instead of two fixed greys. The card paints
 * no background of its own, so the caller's surface shows through. Only the icon tile is filled.
 */
package app.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.AppColors

// ==================== 统计卡片组件 ====================
@Composable
private fun CompactMetricCard(
    icon: ImageVector,
    label: String,
    value: String,
    highlighted: Boolean = false
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Label colour depends only on highlighted; the size and weight stay the same in both
        // variants.
        Text(
            label,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            color = if (highlighted) Color.White.copy(alpha = 0.7f) else Color(0xFF5B6578)
        )
        Spacer(modifier = Modifier.height(12.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Clip comes before background so the 15% accent tint fills only the 10dp rounded
            // shape, not the square 40dp box.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(AppColors.accent.copy(alpha = 0.15f)),
                contentAlignment = Alignment.Center
            ) {
                // A null content description marks the icon as decorative; the label text carries
                // the meaning.
                Icon(icon, null, tint = AppColors.accent, modifier = Modifier.size(20.dp))
            }
            // The value is shown exactly as passed, with no formatting, so callers must pre-format
            // numbers.
            Text(
                value,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                color = if (highlighted) Color.White else Color(0xFF1F2430)
            )
        }
    }
}

/** The card content StatisticsPanels.CompactMetricCard draws. */
@Composable
internal fun CompactMetricContent(icon: ImageVector, value: String, label: String, isDark: Boolean) =
    CompactMetricCard(icon = icon, label = label, value = value, highlighted = isDark)
