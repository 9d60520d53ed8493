/*
 * Renders a titled block of bullet points: a header row with an icon and a bold title in one
 * shared tint, a 12 dp gap, then one row per entry in lines. All inputs are fixed at construction,
 * and the block is drawn when the instance is invoked as a composable with a ColumnScope.
 */
package app.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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

/**
 * tint colors the icon, the title and each bullet glyph but not the item text, whose color comes
 * from lightText (white when true, black when false).
 */
internal class BulletListSection(
    private val lines: List<String>,
    private val icon: ImageVector,
    private val tint: Color,
    private val title: String,
    private val lightText: Boolean,
) {

    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A null contentDescription marks the icon as decorative for accessibility
                // services, so the title text alone describes the section.
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = tint,
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = title,
                    color = tint,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleSmall,
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
            // An empty lines list leaves only the header and gap, and duplicate strings each get
            // their own row.
            for (s in lines) {
                // The 2 dp vertical padding on each row puts 4 dp between neighbouring items.
                Row(
                    modifier = Modifier.padding(vertical = 2.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    Text(
                        text = "• ",
                        color = tint,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    // weight(1f) gives the item text all the width left after the bullet, so long
                    // strings wrap inside the row instead of pushing past it.
                    Text(
                        text = s,
                        modifier = Modifier.weight(1f),
                        color = if (lightText) Color.White else Color.Black,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}
