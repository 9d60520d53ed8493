/*
 * Fills a button row with a 16dp report icon, an 8dp spacer and the "Report Issue" label, laid out
 * left to right by the caller's RowScope.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Report
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun RowScope.ReportIssueButtonContent() {
    // The icon has no description, so the label is the only spoken text.
    Icon(
        imageVector = Icons.Default.Report,
        contentDescription = null,
        modifier = Modifier.size(16.dp)
    )
    Spacer(modifier = Modifier.width(8.dp))
    Text("Report Issue")
}
