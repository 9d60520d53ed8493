/*
 * Renders the body of a blocked-content card. It shows a fixed heading, the blocked URL and a
 * readable category label, stacked top-down and centered inside 16 dp of padding, with small
 * spacers between them.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.theme.AppColors
import java.util.Locale

@Composable
internal fun BlockedCategoryCardContent(
    blockedUrl: String,
    category: String,
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The heading and the category line are white at 0.7 and 0.6 alpha, while the URL takes
        // its own color from AppColors.
        Text(
            text = "Blocked Content",
            color = Color.White.copy(alpha = 0.7f),
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.titleSmall
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = blockedUrl,
            color = AppColors.urlTextColor,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(modifier = Modifier.height(4.dp))
        // Underscores in the category become spaces, and only the first character is title-cased
        // in the default locale. For example, "adult_content" becomes "Category: Adult content",
        // and an empty category leaves just "Category: ".
        Text(
            text = "Category: ${category.replace("_", " ").replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }}",
            color = Color.White.copy(alpha = 0.6f),
            style = MaterialTheme.typography.bodySmall
        )
    }
}
