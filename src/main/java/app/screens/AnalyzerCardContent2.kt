/*
 * Draws a centered block with a check-mark icon, a bold title and a centered subtitle, stacked
 * from the top with small gaps. Both texts come from string resources. The two color parameters
 * only color the text and never the icon.
 */
package app.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
fun ColumnScope.AnalyzerCardContent2(tintColor: Color, subtitleColor: Color) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon is decorative, so it has no content description. Its tint is a hard-coded ARGB
        // value rather than a theme color, so it looks the same whatever colors the caller passes
        // for the text.
        Icon(
            Icons.Default.CheckCircle,
            contentDescription = null,
            modifier = Modifier.size(48.dp),
            tint = Color(0xFF4CAF50)
        )
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            stringResource(2131952260),
            style = MaterialTheme.typography.titleMedium,
            color = tintColor,
            fontWeight = FontWeight.Bold
        )
        // The 4 dp gap is a third of the 12 dp gap above it, so the title and subtitle read as one
        // group beneath the icon.
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            stringResource(2131952841),
            style = MaterialTheme.typography.bodyMedium,
            color = subtitleColor,
            textAlign = TextAlign.Center
        )
    }
}
