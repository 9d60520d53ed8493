/*
 * Renders a centered card with the anomaly animation followed by an issue title and body text. The
 * card reads the shared results State during composition, so any new list assigned to it
 * recomposes the card and refreshes what the animation receives.
 */
package app.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.valtavo.ralnora.R
import com.valtavo.ralnora.ml.AnomalyResult

internal class AnomalyListCard(
    private val showDetails: Boolean,
    private val titleColor: Color,
    private val bodyColor: Color,
    private val results: State<List<AnomalyResult>>,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // fillMaxWidth with center alignment keeps the animation and both texts horizontally
        // centered within 24dp of padding.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Only entries flagged isAnomaly are kept; if none are, an empty list is passed on,
            // and the title and body below are still shown whatever the count.
            val anomalies = results.value
                .filter { c -> c.isAnomaly }
            // showDetails comes unchanged from the constructor; this card never reads it itself.
            showRadarAnimation(anomalies, showDetails)
            Spacer(Modifier.height(16.dp))
            Text(
                stringResource(R.string.analyzer_issue_title),
                color = titleColor,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(Modifier.height(4.dp))
            Text(
                stringResource(R.string.analyzer_issue_body),
                color = bodyColor,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
