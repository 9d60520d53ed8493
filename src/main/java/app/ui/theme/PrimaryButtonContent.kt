/*
 * Lays out a primary button's row: an optional leading element, an 8dp gap, then semibold
 * title-style text. A progress spinner takes precedence over the icon, so the icon is hidden while
 * progress shows; with neither, only the text appears.
 */
package app.ui.theme

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun RowScope.PrimaryButtonContent(
    showProgress: Boolean,
    icon: ImageVector?,
    text: String
) {
    // Checked first, so a non-null icon is ignored while progress is shown.
    if (showProgress) {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = AppColors.onPrimary
        )
        // Gap only after a leading element, so plain text stays unpadded.
        Spacer(modifier = Modifier.width(8.dp))
    } else if (icon != null) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(20.dp)
        )
        Spacer(modifier = Modifier.width(8.dp))
    }

    Text(
        text = text,
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.titleMedium
    )
}
