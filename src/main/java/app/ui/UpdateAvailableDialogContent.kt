/*
 * Builds the body of an update dialog as a left-aligned column with 12 dp gaps. It holds a version
 * line, an optional download size and an optional bulleted list of release notes. All of them use
 * the secondary text color for the chosen theme.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.theme.ThemeColors
import com.valtavo.ralnora.R
import java.text.NumberFormat

@Composable
internal fun UpdateAvailableDialogContent(
    useDarkTheme: Boolean,
    version: String,
    sizeBytes: Long,
    notes: List<String>,
) {
    val textColor = ThemeColors.getSecondaryTextColor(useDarkTheme)
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.update_version_format, version),
            color = textColor,
            style = MaterialTheme.typography.bodyLarge,
        )
        // The size line appears only for a positive size; zero or a negative value hides it.
        if (sizeBytes > 0L) {
            val formatter =
                NumberFormat.getNumberInstance().apply {
                    maximumFractionDigits = 1
                }
            // Bytes are converted to MiB by double division and formatted with the default
            // locale's number format to at most one fraction digit. For example, 5,767,168 bytes
            // shows as 5.5.
            val sizeMb = sizeBytes / (1024.0 * 1024.0)
            Text(
                text = stringResource(R.string.update_size_format, formatter.format(sizeMb)),
                color = textColor,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        // The "what's new" heading and the bullets appear only when notes is non-empty. Each note
        // becomes its own Text, prefixed with a bullet and indented 8 dp.
        if (notes.isNotEmpty()) {
            Text(
                text = stringResource(R.string.update_whats_new),
                color = textColor,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodyMedium,
            )
            notes.forEach { note ->
                Text(
                    text = "• $note",
                    modifier = Modifier.padding(start = 8.dp),
                    color = textColor,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}
