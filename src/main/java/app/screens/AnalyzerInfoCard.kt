/*
 * Draws a horizontal info card with a fixed-tint icon on the left, and a bold title above a
 * smaller body line on the right, colored by the title and body colors the caller supplies. The
 * invoke operator is an extension on ColumnScope, so an instance can only be called as content
 * inside a Column.
 */
package app.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.valtavo.ralnora.R

internal class AnalyzerInfoCard(
    private val titleColor: Color,
    private val bodyColor: Color,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // contentDescription is null, so accessibility services treat this icon as decorative
            // and skip it.
            androidx.compose.material3.Icon(
                Icons.Default.Info,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = Color(0xFFFF9800)
            )
            Spacer(Modifier.width(12.dp))
            // Inside the Row, weight(1f) gives this column all the width left after the 24dp icon
            // and the 12dp spacer, so long text wraps instead of pushing the row wider.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.analyzer_speed_title),
                    color = titleColor,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleSmall
                )
                // The body string is formatted with another string resource as its single
                // argument, so both resources must exist and the body must accept one format
                // argument.
                Text(
                    text = stringResource(
                        R.string.analyzer_speed_body,
                        stringResource(R.string.last_tested_placeholder)
                    ),
                    color = bodyColor,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
