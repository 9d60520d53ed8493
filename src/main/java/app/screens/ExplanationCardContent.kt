/*
 * Draws a collapsible explanation card: tapping the header row flips a shared expanded flag, and
 * the body is composed only while that flag is true. The caller owns the expanded state as a
 * MutableState, so the open or closed state is kept outside this class, and reading expanded.value
 * here makes the card recompose when it changes. Invoking the class draws the header, then, when
 * expanded, an intro plus two headed groups of icon-and-text rows built by the private item
 * composable, all from string resources looked up through the context.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.NetworkCheck
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.WifiOff
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.theme.AppColors

class ExplanationCardContent(
    val context: Context,
    val expanded: MutableState<Boolean>,
    val isDarkTheme: Boolean,
) {
    /**
     * Everything is drawn inside its own Column, so the header and body stack vertically; the
     * columnScope argument is not read.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Column {
            // The remember call has no key, so the same lambda instance is handed to clickable on
            // every recomposition, bound to the expanded object from the first composition; it
            // negates the value at click time, so true becomes false and false becomes true.
            val toggle = remember { { expanded.value = !expanded.value } }
            // Because clickable comes before padding, the 20dp padding lies inside the touch area,
            // so taps anywhere on the full-width row toggle the card.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = toggle)
                    .padding(20.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = Icons.Default.Info,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = AppColors.Accent,
                )
                Spacer(Modifier.width(12.dp))
                // weight(1f) gives the title all width left after both icons and the spacer, which
                // pushes the chevron to the right edge.
                Text(
                    text = context.getString(2131952414),
                    modifier = Modifier.weight(1f),
                    color = if (isDarkTheme) Color.White else Color.Black,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                )
                // Icon and accessibility label follow the current state, so the header shows a
                // collapse arrow while open and an expand arrow while closed.
                Icon(
                    imageVector = if (expanded.value) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
                    contentDescription = if (expanded.value) "Collapse" else "Expand",
                    modifier = Modifier.size(24.dp),
                    tint = if (isDarkTheme) Color.Gray else Color.DarkGray,
                )
            }
            // When collapsed, the whole body leaves the composition instead of being hidden, so
            // none of its strings are looked up.
            if (expanded.value) {
                Column(modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp)) {
                    // The first group starts with an accent-colored heading, then an intro
                    // paragraph, then three icon rows.
                    Text(
                        text = context.getString(2131952419),
                        modifier = Modifier.padding(bottom = 8.dp),
                        color = AppColors.Accent,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    Text(
                        text = context.getString(2131952412),
                        modifier = Modifier.padding(bottom = 12.dp),
                        color = if (isDarkTheme) Color.White else Color.Black,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    SpeedTestExplanationItem(Icons.Default.NetworkCheck, context.getString(2131952415), isDarkTheme)
                    SpeedTestExplanationItem(Icons.Default.ArrowDownward, context.getString(2131952411), isDarkTheme)
                    SpeedTestExplanationItem(Icons.Default.ArrowUpward, context.getString(2131952418), isDarkTheme)
                    // The 16dp gap separates the first group's rows from the second group's
                    // heading.
                    Spacer(Modifier.height(16.dp))
                    Text(
                        text = context.getString(2131952030),
                        modifier = Modifier.padding(bottom = 8.dp),
                        color = AppColors.Accent,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    // The second group has four rows under its own heading, each pairing a fixed
                    // icon with one string resource.
                    SpeedTestExplanationItem(Icons.Default.Lightbulb, context.getString(2131952825), isDarkTheme)
                    SpeedTestExplanationItem(Icons.Default.Schedule, context.getString(2131952826), isDarkTheme)
                    SpeedTestExplanationItem(Icons.Default.WifiOff, context.getString(2131952828), isDarkTheme)
                    SpeedTestExplanationItem(Icons.Default.Security, context.getString(2131952827), isDarkTheme)
                }
            }
        }
    }
}

/** One explanation line of the card: icon and text (the speed test screen's tip row). */
@Composable
private fun SpeedTestExplanationItem(icon: androidx.compose.ui.graphics.vector.ImageVector, text: String, darkTheme: Boolean) {
    // Top alignment keeps the small icon level with the first line when the text wraps onto
    // several lines.
    Row(modifier = Modifier.padding(vertical = 4.dp), verticalAlignment = Alignment.Top) {
        // The icon tint is fixed for both themes; only the text color depends on darkTheme.
        Icon(icon, contentDescription = null, tint = Color(0xFFFF6C36), modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(8.dp))
        // In dark theme the text is white at 80 percent alpha; in light theme it is a fixed dark
        // color.
        Text(text, color = if (darkTheme) Color.White.copy(alpha = 0.8f) else Color(0xFF374151))
    }
}
