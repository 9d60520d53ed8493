/*
 * Draws a centered intro block with a 64dp icon, a bold headline and a body paragraph stacked from
 * the top. The caller supplies all three colors, so the same layout can be themed differently.
 * Both texts come from string resources and follow the current locale.
 */
package app.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Psychology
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
import com.valtavo.ralnora.R

@Composable
fun AnalyzerIntroContent(
    iconTint: Color,
    headlineColor: Color,
    bodyColor: Color
) {
    // The 24dp padding surrounds the whole block, and every child is centered horizontally within
    // the column's width.
    Column(
        modifier = Modifier.padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null contentDescription marks the icon as decorative, so accessibility services skip
        // it and the headline carries the meaning.
        Icon(
            imageVector = Icons.Default.Psychology,
            contentDescription = null,
            modifier = Modifier.size(64.dp),
            tint = iconTint
        )
        androidx.compose.foundation.layout.Spacer(Modifier.height(16.dp))
        Text(
            text = stringResource(R.string.analyzer_intro_headline),
            style = MaterialTheme.typography.headlineMedium,
            color = headlineColor,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        androidx.compose.foundation.layout.Spacer(Modifier.height(12.dp))
        // TextAlign.Center is still needed here because horizontalAlignment only centers the Text
        // box; without it, wrapped lines of a long paragraph would be left-aligned inside that
        // box.
        Text(
            text = stringResource(R.string.analyzer_intro_body),
            style = MaterialTheme.typography.bodyLarge,
            color = bodyColor,
            textAlign = TextAlign.Center
        )
    }
}
