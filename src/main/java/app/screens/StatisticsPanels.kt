/*
 * Builds the statistics screen and the themed cards it shows: a map background under a top bar and
 * a lazy list of statistics and connection-history panels. StatisticsScreen reads live tunnel
 * statistics and the connection state from a VpnConnection, keeps several MutableState holders,
 * and passes those holders to one-shot and keyed effects and to the list builder. The private card
 * composables take an enabled flag that switches between the dark and light palettes. The public
 * show* wrappers at the end forward to them, and the JvmName annotation exposes those top-level
 * functions to Java as static methods of StatisticsPanels.
 */
@file:JvmName("StatisticsPanels")

package app.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material.icons.filled.VpnKey
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.map.OsmDroidMap
import app.ui.theme.AppColors
import app.ui.theme.ThemeToggleButton
import app.vpn.ConnectionQuality
import app.vpn.ConnectionSession
import app.vpn2.ConnectionHistoryStore
import app.tunnel.RealTimeStats
import app.tunnel.VpnConnection
import app.tunnel.ConnectionState
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Bold 18sp title row; enabled picks white text for the dark palette and near-black text
 * otherwise.
 */
@Composable
private fun SectionHeader(
    title: String,
    enabled: Boolean,
    modifier: Modifier = Modifier
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = modifier.fillMaxWidth()
    ) {
        Text(
            text = title,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            color = if (enabled) Color.White else Color(0xFF1F2430)
        )
    }
}

/**
 * Rounded, bordered gradient container that lays out the caller's content in a padded Column, so
 * the content lambda runs with ColumnScope as its receiver.
 */
@Composable
private fun DashboardPanel(
    enabled: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // Start and end are fixed pixel offsets, not fractions of the panel size, so the gradient has
    // the same angle and length on every panel size and the colour is clamped past the end point.
    val backgroundBrush = Brush.linearGradient(
        colors = if (enabled) {
            listOf(Color(0xFF232838), Color(0xFF11131F))
        } else {
            listOf(Color(0xFFF3F6FD), Color(0xFFE8EBF5))
        },
        start = Offset(0f, 40f),
        end = Offset(420f, 360f)
    )
    // Clipping comes before background so the gradient is cut to the 20dp corners, and the border
    // reuses the same shape so the outline follows them.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(20.dp))
            .background(backgroundBrush)
            .border(
                1.dp,
                if (enabled) Color.White.copy(alpha = 0.10f) else Color.Black.copy(alpha = 0.08f),
                RoundedCornerShape(20.dp)
            )
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 18.dp, vertical = 20.dp)
        ) {
            content()
        }
    }
}

/**
 * Semi-transparent card with no elevation that hands its fields to RealTimeStatContent, passing
 * enabled through as isDark.
 */
@Composable
internal fun RealTimeStatCard(
    title: String,
    value: String,
    progress: Float,
    icon: ImageVector,
    enabled: Boolean,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (enabled) Color(0xFF1A1A1A).copy(alpha = 0.6f) else Color(0xFFF5F5F5).copy(alpha = 0.9f)
        ),
        elevation = CardDefaults.cardElevation(0.dp)
    ) {
        RealTimeStatContent(
            title = title,
            value = value,
            progress = progress,
            icon = icon,
            isDark = enabled
        )
    }
}

/**
 * Gradient tile showing an accent icon, a title in the caller's colour and a larger value; index
 * picks one of three gradients from the palette for the current theme.
 */
@Composable
private fun HighlightCard(
    icon: ImageVector,
    title: String,
    value: String,
    titleColor: Color,
    enabled: Boolean,
    index: Int,
    modifier: Modifier = Modifier
) {
    val darkGradients = listOf(
        listOf(Color(0xFF2B2333), Color(0xFF171021)),
        listOf(Color(0xFF223035), Color(0xFF121C22)),
        listOf(Color(0xFF2B2A22), Color(0xFF181712))
    )
    val lightGradients = listOf(
        listOf(Color(0xFFF8F1FF), Color(0xFFEDE4FA)),
        listOf(Color(0xFFEFF8FF), Color(0xFFDCECF7)),
        listOf(Color(0xFFFFF4EA), Color(0xFFFCE7D6))
    )
    val palette = if (enabled) darkGradients else lightGradients
    // Modulo cycles through the palette, so index 4 with three gradients picks entry 1. Index must
    // be non-negative, because in Kotlin -1 % 3 is -1 and the lookup would then be out of range.
    val selectedGradient = palette[index % palette.size]
    val backgroundBrush = Brush.linearGradient(
        colors = selectedGradient,
        start = Offset(0f, 24f),
        end = Offset(320f, 280f)
    )
    // Padding is applied before widthIn, so the 280dp cap limits the content inside the 20dp side
    // padding, and the whole tile can reach 320dp.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(20.dp))
            .background(backgroundBrush)
            .border(
                1.dp,
                (if (enabled) Color.White else Color.Black).copy(alpha = 0.08f),
                RoundedCornerShape(20.dp)
            )
            .padding(horizontal = 20.dp, vertical = 18.dp)
            .widthIn(min = 0.dp, max = 280.dp)
    ) {
        Column {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    tint = AppColors.accent,
                    modifier = Modifier.size(22.dp)
                )
                Spacer(modifier = Modifier.width(10.dp))
                Text(
                    text = title,
                    fontSize = 14.sp,
                    color = titleColor
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = value,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 20.sp,
                color = if (enabled) Color.White else Color(0xFF1F2430)
            )
        }
    }
}

/**
 * Full-width card with a 16dp top gap that passes the live stats, the theme flag and the current
 * Context to StatisticsPanelContent.
 */
@Composable
private fun RealTimeStatisticsPanel(
    stats: RealTimeStats,
    enabled: Boolean
) {
    val appContext = LocalContext.current
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (enabled) {
                Color.Black.copy(alpha = 0.4f)
            } else {
                Color.White.copy(alpha = 0.9f)
            }
        ),
        elevation = CardDefaults.cardElevation(0.dp)
    ) {
        StatisticsPanelContent(stats = stats, isDark = enabled, context = appContext)
    }
}

/**
 * Card wrapping EmptyStateContent; title is passed on as its message and enabled as isDark.
 */
@Composable
private fun EmptyStateCard(
    title: String,
    enabled: Boolean
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (enabled) Color(0xFF1A1A1A).copy(alpha = 0.6f) else Color(0xFFF5F5F5).copy(alpha = 0.9f)
        ),
        elevation = CardDefaults.cardElevation(0.dp)
    ) {
        EmptyStateContent(isDark = enabled, message = title)
    }
}

/**
 * Card with a theme-dependent translucent container that forwards icon, value and label to
 * CompactMetricContent.
 */
@Composable
private fun CompactMetricCard(
    icon: ImageVector,
    value: String,
    label: String,
    enabled: Boolean,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (enabled) {
                Color.Black.copy(alpha = 0.4f)
            } else {
                Color.White.copy(alpha = 0.9f)
            }
        ),
        elevation = CardDefaults.cardElevation(0.dp)
    ) {
        CompactMetricContent(icon = icon, value = value, label = label, isDark = enabled)
    }
}

/**
 * Full-width card that passes the session list, click callback, Context and theme to
 * ConnectionHistoryCard; collapsed is forwarded as that call's expanded argument.
 */
@Composable
private fun ConnectionHistoryPanel(
    items: List<ConnectionSession>,
    enabled: Boolean,
    collapsed: Boolean,
    onClick: () -> Unit
) {
    val appContext = LocalContext.current
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (enabled) {
                Color.Black.copy(alpha = 0.4f)
            } else {
                Color.White.copy(alpha = 0.9f)
            }
        ),
        elevation = CardDefaults.cardElevation(0.dp)
    ) {
        ConnectionHistoryCard(
            items = items,
            onClick = onClick,
            context = appContext,
            isDark = enabled,
            expanded = collapsed
        )
    }
}

/**
 * One history row: a localized server name and start time on the left, and a quality dot, duration
 * and transferred bytes on the right.
 */
@Composable
private fun ConnectionHistoryItem(
    item: ConnectionSession,
    enabled: Boolean
) {
    val appContext = LocalContext.current
    // The pattern gives an abbreviated month, the day of month and a 12-hour time with an AM/PM
    // marker, using names from the device's default locale.
    val formattedDate = SimpleDateFormat("MMM d, h:mm a", Locale.getDefault())
        .format(item.startTime)
    var localizedName = item.serverName
    // Names look like "<server> - <city>"; only the city part is localized.
    try {
        // For "Node A - Paris" the split gives ["Node A", "Paris"], and only "Paris" is passed
        // through localizeLocation. Only the first two parts are kept in the result. Names without
        // " - " are localized whole, and any exception leaves the raw server name in place.
        if (" - " in localizedName) {
            localizedName
                .split(" - ")
                .let { parts ->
                    localizedName = if (parts.size >= 2) {
                        "${parts[0].trim()} - ${localizeLocation(appContext, parts[1].trim())}"
                    } else {
                        localizeLocation(appContext, localizedName)
                    }
                }
        } else {
            localizedName = localizeLocation(appContext, localizedName)
        }
    } catch (_: Exception) {
    }
    // Used as an expression, this when must cover every ConnectionQuality value, so adding a new
    // enum constant stops compilation until it gets a colour here.
    val indicatorColor = when (item.connectionQuality) {
        ConnectionQuality.EXCELLENT -> Color(0xFF4CAF50)
        ConnectionQuality.GOOD -> Color(0xFF8BC34A)
        ConnectionQuality.FAIR -> Color(0xFFFFC107)
        ConnectionQuality.POOR -> Color(0xFFFF5722)
    }
    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.SpaceBetween,
        modifier = Modifier.fillMaxWidth()
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            modifier = Modifier.weight(1f)
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Icon(
                    imageVector = Icons.Default.VpnKey,
                    contentDescription = null,
                    tint = AppColors.accent,
                    modifier = Modifier.size(16.dp)
                )
                Text(
                    text = localizedName,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = if (enabled) Color.White else Color(0xFF1F2430)
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = formattedDate,
                fontSize = 12.sp,
                color = if (enabled) Color.White.copy(alpha = 0.6f) else Color(0xFF5B6578)
            )
        }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Icon(
                    imageVector = Icons.Default.Circle,
                    contentDescription = null,
                    tint = indicatorColor,
                    modifier = Modifier.size(8.dp)
                )
                // The duration is divided by 60 before the "min" suffix is added.
                Text(
                    text = "${item.duration / 60}min",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    color = if (enabled) Color.White else Color(0xFF1F2430)
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            // Uses the same 1024-based formatting as the rest of this file, so 1536 bytes shows as
            // "1.5 KB".
            Text(
                text = formatBytes(item.dataTransferred),
                fontSize = 12.sp,
                color = if (enabled) Color.White.copy(alpha = 0.6f) else Color(0xFF5B6578)
            )
        }
    }
}

/**
 * Labelled bar showing usedBytes as a share of totalBytes, with the formatted used amount at the
 * right end of the label row.
 */
@Composable
private fun DataUsageMetric(
    label: String,
    usedBytes: Long,
    totalBytes: Long,
    barColor: Color,
    enabled: Boolean
) {
    // The ratio is clamped to 0..1, so 512 of 2048 bytes gives 0.25 and 3 GB of 2 GB gives a full
    // bar; a total of zero or less shows an empty bar rather than dividing by zero.
    val progress = if (totalBytes > 0L) {
        (usedBytes.toFloat() / totalBytes).coerceIn(0f, 1f)
    } else {
        0f
    }
    Column {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = label,
                fontSize = 13.sp,
                color = if (enabled) Color.White.copy(alpha = 0.7f) else Color(0xFF4A5161)
            )
            Text(
                text = formatBytes(usedBytes),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
                color = if (enabled) Color.White else Color(0xFF1F2430)
            )
        }
        Spacer(modifier = Modifier.height(6.dp))
        // The lambda form of progress lets the indicator read the value when it draws.
        LinearProgressIndicator(
            progress = { progress },
            modifier = Modifier
                .fillMaxWidth()
                .height(8.dp)
                .clip(RoundedCornerShape(6.dp)),
            color = barColor,
            trackColor = if (enabled) Color.White.copy(alpha = 0.08f) else Color.Black.copy(alpha = 0.05f)
        )
    }
}

/**
 * Full-screen statistics view: a map fills the background, with a top bar
 * (back and theme toggle) and a scrolling list of statistics above it.
 */
@Composable
fun StatisticsScreen(
    isDarkTheme: Boolean = false,
    onBack: () -> Unit,
    onThemeToggle: () -> Unit = {}
) {
    val appContext = LocalContext.current
    // remember keeps one store per time the screen enters composition instead of creating a new
    // one on every recomposition.
    val historyStore = remember { ConnectionHistoryStore(appContext) }
    val vpnConnection = remember { VpnConnection.getInstance(appContext) }
    // Both flows are collected as Compose state, so any new stats value or connection state
    // recomposes the screen and can restart the keyed effect below.
    val tunnelVpnService by vpnConnection.publicStats.collectAsState()
    val isConnected = vpnConnection.publicState.collectAsState().value == ConnectionState.Connected
    // These holders are passed by reference to the effects and the list builder, which read or
    // write them; their values are lost when the screen leaves composition.
    val isHistoryCollapsed = remember { mutableStateOf(false) }
    val historyError = remember { mutableStateOf<String?>(null) }
    val allConnections = remember { mutableStateOf(emptyList<ConnectionSession>()) }
    val totalSessions = remember { mutableStateOf(false) }
    val virtualSize = remember { mutableStateOf(0L) }
    val uploadTotal = remember { mutableStateOf(0L) }
    // Keyed on Unit, this runs once each time the screen enters composition, writing into the
    // connections, virtualSize and uploadTotal holders.
    LaunchedEffect(Unit) {
        UsageLoadJob(historyStore, allConnections, virtualSize, uploadTotal)
    }
    // This coroutine is cancelled and restarted whenever either byte total or the connection flag
    // changes. It writes the same virtualSize and uploadTotal holders as the one-shot load above.
    LaunchedEffect(
        tunnelVpnService.totalDownloadBytes,
        tunnelVpnService.totalUploadBytes,
        isConnected
    ) {
        RestoreRangeJob(isConnected, tunnelVpnService, virtualSize, uploadTotal)
    }
    Box(modifier = Modifier.fillMaxSize()) {
        // Box stacks its children in order, so the map drawn first sits behind the top bar and the
        // list; the remaining arguments are passed positionally.
        OsmDroidMap(
            null,
            false,
            isDarkTheme,
            Modifier.fillMaxSize(),
            { },
            false,
            false,
            false
        )
        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 50.dp, end = 16.dp, bottom = 16.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(
                        onClick = onBack,
                        modifier = Modifier.size(44.dp)
                    ) {
                        // StatsBackIconContent returns a composable lambda, and the trailing call
                        // invokes it inside the button.
                        StatsBackIconContent(isDarkTheme)()
                    }
                }
                ThemeToggleButton(
                    darkTheme = isDarkTheme,
                    onToggle = onThemeToggle,
                    modifier = Modifier.padding(end = 8.dp)
                )
            }
            // StatisticsListContent builds the LazyListScope content from the live stats and the
            // shared state holders, so the list can read them and update the collapse and error
            // state.
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp),
                content = StatisticsListContent(
                    isConnected = isConnected,
                    isHistoryCollapsed = isHistoryCollapsed,
                    historyError = historyError,
                    isDark = isDarkTheme,
                    stats = tunnelVpnService,
                    allConnections = allConnections,
                    totalSessions = totalSessions,
                    context = appContext
                )
            )
        }
    }
}

/** Formats a byte count with 1024-based units and one decimal. */
fun formatBytes(value: Long): String {
    // Zero and negative counts return early, which also keeps log10 from being given a value it
    // cannot handle.
    if (value <= 0L) return "0 B"
    // The exponent is the whole number of 1024 powers: for 1536, log10(1536)/log10(1024) is about
    // 1.06, truncated to 1, so 1536/1024 = 1.5 and the result is "1.5 KB"; 500 gives exponent 0
    // and "500.0 B".
    val exponent = (Math.log10(value.toDouble()) / Math.log10(1024.0)).toInt()
    val decimalValue = value.toDouble() / Math.pow(1024.0, exponent.toDouble())
    return String.format(
        "%.1f %s",
        decimalValue,
        arrayOf("B", "KB", "MB", "GB", "TB")[exponent]
    )
}

/**
 * Maps a known city name, matched without regard to case, to its string resource; unknown names
 * are returned exactly as given.
 */
fun localizeLocation(
    context: Context,
    location: String
): String {
    return try {
        // Kotlin's lowercase() is locale-invariant, so "PARIS" and "Paris" both reach the "paris"
        // branch on any device language.
        when (location.lowercase()) {
            "singapore" -> context.getString(R.string.server_location_singapore)
            "dublin" -> context.getString(R.string.server_location_dublin)
            "hong kong" -> context.getString(R.string.server_location_hong_kong)
            "geneva" -> context.getString(R.string.server_location_geneva)
            "london" -> context.getString(R.string.server_location_london)
            "madrid" -> context.getString(R.string.server_location_madrid)
            "mumbai" -> context.getString(R.string.server_location_mumbai)
            "gravelines" -> context.getString(R.string.server_location_gravelines)
            "sydney" -> context.getString(R.string.server_location_sydney)
            "amsterdam" -> context.getString(R.string.server_location_amsterdam)
            "dubai" -> context.getString(R.string.server_location_dubai)
            "miami" -> context.getString(R.string.server_location_miami)
            "milan" -> context.getString(R.string.server_location_milan)
            "osaka" -> context.getString(R.string.server_location_osaka)
            "paris" -> context.getString(R.string.server_location_paris)
            "limburg" -> context.getString(R.string.server_location_limburg)
            "los angeles" -> context.getString(R.string.server_location_los_angeles)
            "beauharnois" -> context.getString(R.string.server_location_beauharnois)
            "palo alto" -> context.getString(R.string.server_location_palo_alto)
            "new york" -> context.getString(R.string.server_location_new_york)
            else -> location
        }
    } catch (_: Exception) {
        // A failing resource lookup falls back to the unlocalized input instead of throwing out of
        // the composable that called this.
        location
    }
}

// ---- Java facade (StatisticsPanels.show*) and the names the list items call ----

@Composable
fun showSectionHeader(title: String, modifier: Modifier = Modifier, enabled: Boolean) =
    SectionHeader(title, enabled, modifier)

/**
 * Forwarders like this keep the same parameter order as the private composable, except
 * showSectionHeader, which takes modifier before enabled.
 */
@Composable
fun showDashboardPanel(enabled: Boolean, modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) =
    DashboardPanel(enabled, modifier, content)

@Composable
@JvmName("showHighlightCard")
fun showHighlightCard(icon: ImageVector, title: String, value: String, titleColor: Color, enabled: Boolean, index: Int, modifier: Modifier = Modifier) =
    HighlightCard(icon, title, value, titleColor, enabled, index, modifier)

@Composable
fun showRealTimeStatCard(title: String, value: String, progress: Float, icon: ImageVector, enabled: Boolean, modifier: Modifier = Modifier) =
    RealTimeStatCard(title, value, progress, icon, enabled, modifier)

@Composable
fun showCompactMetricCard(icon: ImageVector, value: String, label: String, enabled: Boolean, modifier: Modifier = Modifier) =
    CompactMetricCard(icon, value, label, enabled, modifier)

@Composable
@JvmName("showDataUsageMetric")
fun showDataUsageMetric(label: String, usedBytes: Long, totalBytes: Long, barColor: Color, enabled: Boolean) =
    DataUsageMetric(label, usedBytes, totalBytes, barColor, enabled)

/**
 * Both empty-state entry points forward the same arguments to EmptyStateCard, so they render
 * identically.
 */
@Composable
fun showEmptyStateCard(title: String, enabled: Boolean) = EmptyStateCard(title, enabled)

@Composable
fun showEmptyStateCardDefault(title: String, enabled: Boolean) = EmptyStateCard(title, enabled)

/**
 * Both history-panel entry points forward unchanged to ConnectionHistoryPanel, including its
 * collapsed-to-expanded pass-through.
 */
@Composable
fun showConnectionHistoryPanel(items: List<ConnectionSession>, enabled: Boolean, collapsed: Boolean, onClick: () -> Unit) =
    ConnectionHistoryPanel(items, enabled, collapsed, onClick)

@Composable
fun showConnectionHistoryPanelDefault(items: List<ConnectionSession>, enabled: Boolean, collapsed: Boolean, onClick: () -> Unit) =
    ConnectionHistoryPanel(items, enabled, collapsed, onClick)

/**
 * internal keeps this and the extension below usable only inside the module.
 */
@Composable
internal fun showRealTimeStatisticsPanel(stats: RealTimeStats, enabled: Boolean) = RealTimeStatisticsPanel(stats, enabled)

/**
 * The receiver becomes the item argument, and isDark is passed as ConnectionHistoryItem's enabled
 * flag.
 */
@Composable
internal fun ConnectionSession.showHistoryItem(isDark: Boolean) = ConnectionHistoryItem(this, isDark)
