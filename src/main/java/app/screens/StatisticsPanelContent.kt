/*
 * Draws the real-time traffic panel inside a column: a title row, then one row of two cards for
 * download and upload totals and current speeds. Private extension properties give the stats
 * object the short names the layout reads. StatisticsPanelContent takes the same three arguments
 * in a different order and forwards them to RealTimeStatisticsPanelContent.
 */
package app.screens

import app.R

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.FlashOn
import androidx.compose.material.icons.filled.Upload
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.tunnel.RealTimeStats
import app.ui.theme.AppColors

// Card content of the real-time statistics panel: a header row and the download/upload cards
@Composable
fun ColumnScope.RealTimeStatisticsPanelContent(
    context: Context,
    isDarkMode: Boolean,
    stats: RealTimeStats,
) {
    // The 16dp padding applies to the whole panel, including the title row and both cards.
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With a null contentDescription, accessibility services skip the icon, so the title
            // text alone names the panel.
            Icon(
                imageVector = Icons.Default.FlashOn,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = AppColors.Accent,
            )
            Text(
                text = context.getString(R.string.stats_realtime_title),
                color = if (isDarkMode) Color.White else Color(0xFF1F2430),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Weight 1f on both cards splits the row width evenly after the 12dp gap. Totals go
            // through formatBytes, while speeds are passed on as raw Float values.
            RealTimeStatCard(
                context.getString(R.string.stats_total_download),
                formatBytes(stats.totalDownload),
                stats.downloadSpeed,
                Icons.Default.Download,
                isDarkMode,
                Modifier.weight(1f),
            )
            // The upload card takes the same arguments in the same order, so both cards share one
            // layout.
            RealTimeStatCard(
                context.getString(R.string.stats_total_upload),
                formatBytes(stats.totalUpload),
                stats.uploadSpeed,
                Icons.Default.Upload,
                isDarkMode,
                Modifier.weight(1f),
            )
        }
    }
}

// RealTimeStats (Java) under the names read above
private val RealTimeStats.totalDownload: Long get() = totalDownloadBytes
/**
 * Each getter reads the matching field of RealTimeStats directly, without converting it.
 */
private val RealTimeStats.totalUpload: Long get() = totalUploadBytes
/**
 * Speeds stay Float here, so any unit formatting is left to RealTimeStatCard.
 */
private val RealTimeStats.downloadSpeed: Float get() = currentDownloadSpeed
private val RealTimeStats.uploadSpeed: Float get() = currentUploadSpeed

/** The panel's card content under the name StatisticsPanels.kt calls. */
@Composable
internal fun ColumnScope.StatisticsPanelContent(stats: RealTimeStats, isDark: Boolean, context: Context) =
    RealTimeStatisticsPanelContent(context, isDark, stats)
