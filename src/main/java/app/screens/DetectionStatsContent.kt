/*
 * Shows the body of a detection summary: a heading from R.string.last_24_hours, a row with two
 * evenly spaced figures for total scans and anomalies, and an optional line with the average
 * inference time. Every figure is read from the DetectionStatistics given at construction
 * (totalDetections, anomalyCount, avgInferenceTime) and turned into text here. highlighted is not
 * used directly but is forwarded as isDark to each figure, and detailColor is applied only to the
 * inference-time line.
 */
package app.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Analytics
import androidx.compose.material.icons.filled.Warning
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
import com.valtavo.ralnora.ml.DetectionStatistics

internal class DetectionStatsContent(
    private val titleColor: Color,
    private val statistics: DetectionStatistics,
    private val detailColor: Color,
    private val highlighted: Boolean,
) {

    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.last_24_hours),
                color = titleColor,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
            )
            Spacer(modifier = Modifier.height(16.dp))
            // SpaceEvenly spreads the free width equally before, between and after the two
            // figures.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top,
            ) {
                showStatisticItem(
                    stringResource(R.string.total_scans),
                    statistics.totalDetections.toString(),
                    Icons.Default.Analytics,
                    isDark = highlighted,
                )
                showStatisticItem(
                    stringResource(R.string.anomalies),
                    statistics.anomalyCount.toString(),
                    Icons.Default.Warning,
                    isDark = highlighted,
                    color = if (statistics.anomalyCount > 0) Color(0xFFFF6C36) else titleColor,
                )
            }
            // A zero or negative average skips both the spacer and the text, so no empty gap is
            // left below the figures.
            if (statistics.avgInferenceTime > 0L) {
                Spacer(modifier = Modifier.height(12.dp))
                // The Long average is passed as a format argument to the string resource, so that
                // resource's placeholder must accept an integer value.
                val inferenceTimeText = stringResource(
                    R.string.avg_inference_time,
                    statistics.avgInferenceTime,
                )
                Text(
                    text = inferenceTimeText,
                    color = detailColor,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}
