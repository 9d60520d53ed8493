/*
 * Renders a speed-test rating as one row: a decorative icon, a gap, then a title over a dimmer
 * description, with every colour taken from the rating.
 */
package app.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Shows one centered row built from a PerformanceRating (ConnectionInfo): the icon, then the title above the
 * description, all tinted with info.color. The scope, composer and changed arguments are never
 * read.
 */
private class SpeedTestResultsSummaryContent(private val info: PerformanceRating) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The row takes the full width and centres its content both ways, with 20 dp of padding on
        // every side.
        Row(
            modifier = Modifier.fillMaxWidth().padding(20.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null content description marks the icon as decorative, so accessibility services
            // skip it and read only the texts.
            Icon(
                imageVector = info.icon,
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                tint = info.color
            )
            Spacer(modifier = Modifier.width(12.dp))
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // The explicit 20 sp size overrides the size from titleLarge, while the style's
                // other attributes still apply.
                Text(
                    text = info.title,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    color = info.color,
                    style = MaterialTheme.typography.titleLarge
                )
                // copy replaces the alpha rather than scaling it: an opaque colour becomes 85%
                // opaque, and a colour at 0.5 alpha would rise to 0.85.
                Text(
                    text = info.description,
                    fontSize = 14.sp,
                    color = info.color.copy(alpha = 0.85f),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}
