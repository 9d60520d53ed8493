/*
 * Draws one metric row into a caller's column, with all its data fixed at construction so a single
 * invoke call renders it. The row runs left to right: a tinted icon badge, a weighted text column
 * with title and label, then a right-aligned value and unit column. iconTint colours the badge,
 * the icon, the value and the unit. isConnected only switches the title and label between light
 * and dark colours.
 */
package app.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Card content of a metric row: icon, title and label, then the value with its unit. */
class MetricRowContent(
    private val iconTint: Color,
    private val icon: ImageVector,
    private val isConnected: Boolean,
    private val title: String,
    private val label: String,
    private val value: String,
    private val unit: String,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The row fills the available width with 20 dp padding on each side and centres its
        // children vertically, so the 56 dp badge lines up with both text columns.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(20.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The badge is a 56 dp square with 16 dp rounded corners, filled with the tint at 12%
            // alpha. An opaque tint therefore becomes a faint wash behind the 28 dp icon, which is
            // drawn in the full tint.
            Box(
                modifier =
                    Modifier
                        .size(56.dp)
                        .background(iconTint.copy(alpha = 0.12f), RoundedCornerShape(16.dp)),
                contentAlignment = Alignment.Center,
            ) {
                // contentDescription is null, so accessibility services skip the icon and rely on
                // the title and label text.
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                    tint = iconTint,
                )
            }
            Spacer(Modifier.width(16.dp))
            // weight(1f) gives this column all the width left after the badge, the spacers and the
            // value column. Long titles or labels wrap here instead of pushing the value off the
            // row.
            Column(
                modifier = Modifier.weight(1.0f),
                horizontalAlignment = Alignment.Start,
            ) {
                // The title is white when connected and black otherwise, matching the darker
                // connected card background.
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 16.sp,
                    color = if (isConnected) Color.White else Color.Black,
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    text = label,
                    style = MaterialTheme.typography.bodySmall,
                    fontSize = 12.sp,
                    lineHeight = 16.sp,
                    color = if (isConnected) Color.Gray else Color(0xFF666666),
                )
            }
            Spacer(Modifier.width(12.dp))
            Column(
                horizontalAlignment = Alignment.End,
            ) {
                // The value is drawn large in the full tint, with the unit below it at 70% of the
                // tint's alpha, both aligned to the row's end.
                Text(
                    text = value,
                    style = MaterialTheme.typography.headlineLarge,
                    fontWeight = FontWeight.Bold,
                    fontSize = 32.sp,
                    color = iconTint,
                )
                Text(
                    text = unit,
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Medium,
                    fontSize = 14.sp,
                    color = iconTint.copy(alpha = 0.7f),
                )
            }
        }
    }
}
