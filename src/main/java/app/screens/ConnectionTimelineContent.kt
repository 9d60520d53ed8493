/*
 * Renders one connection session as a rounded detail panel. It shows the formatted start time, the
 * end time when there is one, a caller-supplied duration string, the upper-cased server name, the
 * transferred data formatted by AppDataLoader.formatBytes, and a checklist of enabled modes. The
 * connected flag controls the panel tint, the isDarkTheme argument of every detail row and the
 * heading colour. The object is itself the composable lambda: a caller builds it with the session
 * and duration and passes it to a slot that supplies an AnimatedVisibilityScope. That scope is
 * never read.
 */
package app.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.DataUsage
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.vpn.ConnectionSession
import app.ui.theme.ThemeColors
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Connection timeline content
 *
 * Shows start and end time, duration, server, transferred data and the enabled protection features
 */
class ConnectionTimelineContent(
    private val connected: Boolean,
    private val session: ConnectionSession,
    private val duration: String
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(p1: AnimatedVisibilityScope) {
        // This spacer is a sibling of the Column rather than inside it, so where it lands depends
        // on the layout the enclosing slot uses.
        Spacer(Modifier.height(12.dp))
        // A connected session gets a faint white overlay at 3% alpha; otherwise the panel gets a
        // faint black one at 5%, so the surface stays close to whatever lies behind it.
        val surfaceColor = if (connected) Color.White.copy(alpha = 0.03f) else Color.Black.copy(alpha = 0.05f)

        // Both time rows build a fresh SimpleDateFormat on each composition, using the device
        // locale. The pattern gives an abbreviated month, a two-digit day, a four-digit year and
        // 24-hour time with seconds.
        Column(
            Modifier
                .fillMaxWidth()
                .background(surfaceColor, RoundedCornerShape(10.dp))
                .padding(16.dp)
        ) {
            // Start Time
            AppDataLoader.showDetailRowDefault(
                label = "Start Time",
                value = SimpleDateFormat("MMM dd, yyyy • HH:mm:ss", Locale.getDefault()).format(session.startTime),
                icon = Icons.Default.Schedule,
                isDarkTheme = connected
            )

            // End Time
            if (session.endTime != null) {
                // This row is skipped entirely when endTime is null, so the panel then shows four
                // detail rows instead of five.
                AppDataLoader.showDetailRowDefault(
                    label = "End Time",
                    value = SimpleDateFormat(
                        "MMM dd, yyyy • HH:mm:ss",
                        Locale.getDefault()
                    ).format(session.endTime),
                    icon = Icons.Default.Schedule,
                    isDarkTheme = connected
                )
            }

            // Duration
            AppDataLoader.showDetailRowDefault(
                label = "Duration",
                value = duration,
                icon = Icons.Default.Timer,
                isDarkTheme = connected
            )

            // Server
            AppDataLoader.showDetailRowDefault(
                label = "Server",
                value = session.serverName.uppercase(),
                icon = Icons.Default.Public,
                isDarkTheme = connected
            )

            // Data Transferred
            AppDataLoader.showDetailRowDefault(
                label = "Data Transferred",
                value = AppDataLoader.formatBytes(session.dataTransferred),
                icon = Icons.Default.DataUsage,
                isDarkTheme = connected
            )

            // Enabled Features
            if (session.enabledModes.isNotEmpty()) {
                // The heading and checklist appear only when enabledModes is non-empty; an empty
                // collection leaves the panel ending at the data row.
                Spacer(Modifier.height(8.dp))
                Text(
                    text = "Protection Features",
                    color = ThemeColors.getPrimaryTextColor(connected),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(Modifier.height(8.dp))

                // Each mode gets its own row in the collection's iteration order, so a mode that
                // appears twice is listed twice.
                session.enabledModes.forEach { mode ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Passing null as the content description makes the tick decorative for
                        // accessibility services. A lighter green is used when connected and a
                        // darker one otherwise.
                        Icon(
                            Icons.Default.CheckCircle,
                            null,
                            modifier = Modifier.size(16.dp),
                            tint = Color(if (connected) 0xFF4CAF50 else 0xFF2E7D32)
                        )
                        Spacer(Modifier.width(8.dp))
                        // Unlike the heading, this colour call takes no argument, so mode names do
                        // not change with the connected flag.
                        Text(
                            text = mode.modeName,
                            color = ThemeColors.getSecondaryTextColor(),
                            fontSize = 13.sp
                        )
                    }
                }
            }
        }
    }
}
