/*
 * Renders a secondary button's label as medium-weight title-style text, lighter than the primary
 * variant's semibold.
 */
package app.ui.theme

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
fun RowScope.SecondaryButtonContent(text: String) {
    Text(
        text = text,
        fontWeight = FontWeight.Medium,
        style = MaterialTheme.typography.titleMedium
    )
}
