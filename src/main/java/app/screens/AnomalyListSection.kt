/*
 * Renders a padded column that lists anomaly results under a bold title, using values fixed at
 * construction: the list, a details flag and two colors. Each entry is passed to showAnomalyItem
 * with the shared details flag and item color, and fixed gaps separate the entries.
 */
package app.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import com.valtavo.ralnora.ml.AnomalyResult

/**
 * All fields are read-only vals set through the constructor.
 */
class `AnomalyListSection` (
    private val titleColor: Color,
    private val anomalies: List<AnomalyResult>,
    private val showDetails: Boolean,
    private val itemColor: Color
) {
    // Card content: a title followed by the anomaly entries, or a placeholder text when there are none
    @Composable
    fun invoke(scope: ColumnScope) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.recent_anomalies_title),
                color = titleColor,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(modifier = Modifier.height(12.dp))
            // An empty list shows only the placeholder text, so the item loop below runs only when
            // there is at least one anomaly.
            if (anomalies.isEmpty()) {
                Text(
                    text = stringResource(R.string.no_anomalies_detected),
                    color = Color(0xFF4CAF50),
                    modifier = Modifier.padding(vertical = 8.dp),
                    style = MaterialTheme.typography.bodyMedium
                )
            } else {
                // Items are drawn in list order, and the index is used only to decide spacing.
                anomalies.forEachIndexed { index, anomaly ->
                    showAnomalyItem(
                        anomaly = anomaly,
                        showDetails = showDetails,
                        itemColor = itemColor
                    )
                    // Gaps go between items and never after the last one: with 3 anomalies,
                    // indices 0 and 1 get a gap and index 2 does not, giving 2 gaps of 12 dp.
                    if (index < anomalies.size - 1) {
                        Spacer(modifier = Modifier.height(12.dp))
                    }
                }
            }
        }
    }
}
