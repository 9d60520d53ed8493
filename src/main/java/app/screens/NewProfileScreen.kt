/*
 * Builds the profile page as one lazy column: the header row, a profile card chosen from the
 * loading, data and error states, the subscription item, the live tunnel status, and an expandable
 * timeline. The signed-in user's email keys both the profile load effect and the timeline read, so
 * switching accounts restarts both. loadTimeline merges connection sessions with that email's
 * speed-test rows from SQLite into TimelineEntry values. Each entry then draws either a connection
 * card or a speed-test card, depending on whether it carries a session. Most drawing pieces live
 * in ProfileScreens as @JvmStatic members, and the page reaches them through that object.
 */
package app.screens

import androidx.compose.foundation.background
import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.DataUsage
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.NetworkCheck
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material.icons.filled.VpnKey
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import app.R
import app.tunnel.ConnectionState
import app.tunnel.VpnConnection
import app.vpn.ConnectionSession
import app.vpn.model.DeviceInfo
import app.vpn2.StatsDatabase
import java.util.Date
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Public
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.ThemeColors
import app.vpn2.ConnectionHistoryStore
import app.vpn2.DesktopAuthManager
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The profile page: the signed-in user (DesktopAuthManager, loaded by ProfileLoader), and the
 * timeline of past connections (ConnectionHistoryStore) and speed tests (stats.db), newest first.
 */
@Composable
fun CurrentlyProfileScreen(isDark: Boolean, onThemeToggle: () -> Unit, onSettings: () -> Unit = {}) {
    val context = LocalContext.current
    val user = DesktopAuthManager.getInstance().user.collectAsState()
    // derivedStateOf narrows the user state to its email. Its value, and so the effect and
    // timeline keys below, changes only when the email itself changes, not when other user fields
    // change.
    val email = remember { derivedStateOf { user.value?.email } }
    val isLoading = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val profile = remember { mutableStateOf<ProfileData?>(null) }
    // History starts expanded; the header button flips this flag.
    val historyExpanded = remember { mutableStateOf(true) }
    // Incremented only by the error state's retry action, to restart the load effect below.
    val retryCount = remember { mutableStateOf(0) }
    // The effect is cancelled and relaunched whenever the email or retryCount changes.
    // ProfileLoader is given the same state holders each time, so the card below reflects whatever
    // they hold.
    LaunchedEffect(email.value, retryCount.value) { ProfileLoader(email, user, isLoading, errorMessage, context, profile) }
    // The timeline is read synchronously during composition and cached per email. A retry bumps
    // only retryCount, so it does not re-read the timeline.
    val timeline = remember(email.value) { loadTimeline(context, email.value) }
    val textColor = ThemeColors.getPrimaryTextColor(isDark)
    LazyColumn(
        modifier = Modifier.fillMaxSize().background(ThemeColors.getGradientBackground(isDark)).padding(horizontal = 24.dp),
        contentPadding = PaddingValues(bottom = 40.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        item {
            Spacer(Modifier.height(40.dp))
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The back icon button runs onSettings. The icon comes from invoking the
                    // lambda that ProfileBackIconLambda returns for the current theme.
                    IconButton(onClick = onSettings, modifier = Modifier.size(44.dp)) { ProfileBackIconLambda(isDark)() }
                    Text(stringResource(R.string.settings_profile), color = textColor, fontSize = 24.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(start = 8.dp))
                }
                SettingsComponents.showThemeToggleButton(isDark, onThemeToggle, Modifier.padding(end = 8.dp))
            }
        }
        item {
            val loaded = profile.value
            // Loading wins even when a profile is already held. With neither, the error state
            // shows, and a null message becomes an empty string.
            when {
                isLoading.value -> ProfileScreens.showLoadingState()
                loaded != null -> ProfileScreens.showProfileContent(loaded, isDark)
                else -> ProfileScreens.showErrorState(errorMessage.value.orEmpty(), { profile.value = null; errorMessage.value = null; retryCount.value++ }, isDark)
            }
        }
        // SubscriptionPageItemContent returns a LazyItemScope lambda, which is passed straight in
        // as the item's content.
        item(content = SubscriptionPageItemContent(context, isDark))
        item { ProfileScreens.showTimelineStatus(isDark) }
        item { ProfileScreens.showActivityHistory(isDark, historyExpanded.value) { historyExpanded.value = !historyExpanded.value } }
        // When collapsed, no timeline items are emitted at all, not even the empty-state text.
        if (historyExpanded.value) {
            // An empty timeline adds the message item; the items call below then adds zero rows.
            if (timeline.isEmpty()) item { ProfileScreens.showEmptyState("No connections yet") }
            items(timeline.size) { index ->
                val entry = timeline[index]
                Row(verticalAlignment = Alignment.Top) {
                    // The second argument draws the connecting line on every entry but the last.
                    // With 3 entries, indices 0 and 1 get a line and index 2 does not. Sessions
                    // use badge mode 0 and speed tests mode 1.
                    ProfileScreens.showTimelineItem(entry.session != null, index < timeline.size - 1, isDark, if (entry.session != null) 0 else 1)
                    Spacer(Modifier.width(12.dp))
                    val session = entry.session
                    if (session != null) ProfileScreens.showTimelineConnection(session, isDark)
                    else ProfileScreens.showTimelineSpeedTestCard(entry, isDark, dateFormat(entry.time))
                }
            }
        }
    }
}

/** One timeline entry: a past connection, or a speed test (download/upload Mbps, ping ms). */
internal class TimelineEntry(
    val time: Long,
    val session: ConnectionSession? = null,
    val download: Float = 0f,
    val upload: Float = 0f,
    val ping: Int = 0,
)

/**
 * A new formatter is built on each call using the device's default locale. It gives the
 * abbreviated month, two-digit day and four-digit year, then 24-hour time after a bullet.
 */
private fun dateFormat(time: Long): String = SimpleDateFormat("MMM dd, yyyy • HH:mm", Locale.getDefault()).format(Date(time))

/** The connections of ConnectionHistoryStore and the speed tests of [email] in stats.db, newest first. */
internal fun loadTimeline(context: Context, email: String?): List<TimelineEntry> {
    /**
     * If reading the connection history throws, the sessions become an empty list, so speed tests
     * can still show.
     */
    val sessions = runCatching { ConnectionHistoryStore(context).getHistory() }.getOrDefault(emptyList())
        .map { TimelineEntry(it.startTime.time, session = it) }
    val tests = mutableListOf<TimelineEntry>()
    /**
     * A null email skips speed tests entirely. Any database error is swallowed, and rows added
     * before the failure stay in the list.
     */
    if (email != null) runCatching {
        StatsDatabase(context).helper.readableDatabase.rawQuery(
            "SELECT timestamp_ms, download_mbps, upload_mbps, ping_ms FROM speed_tests_local WHERE user_email = ? ORDER BY timestamp_ms DESC",
            arrayOf(email)
        ).use { c ->
            while (c.moveToNext()) tests += TimelineEntry(c.getLong(0), download = c.getFloat(1), upload = c.getFloat(2), ping = c.getInt(3))
        }
    }
    /**
     * Both kinds sort on epoch milliseconds: sessions use startTime's time, and tests use
     * timestamp_ms. The sort is stable, so on equal times sessions stay ahead of tests.
     */
    return (sessions + tests).sortedByDescending { it.time }
}

/** The profile composables Java calls statically (the restart lambdas of this page). */
object ProfileScreens {
    @JvmStatic
    @Composable
    fun CurrentlyProfileScreen(isDark: Boolean, onThemeToggle: () -> Unit, onSettings: () -> Unit = {}) {
        // The fully qualified name targets the top-level screen; an unqualified call here would
        // resolve to this same member and recurse.
        app.screens.CurrentlyProfileScreen(isDark, onThemeToggle, onSettings)
    }

    /** A labelled value with its icon. */
    @JvmStatic
    @Composable
    fun showDetailRow(label: String, value: String, icon: ImageVector, isDark: Boolean = false) =
        AppDataLoader.showDetailRowDefault(label, value, icon, isDark)

    /** A labelled value whose icon takes [color]. */
    @JvmStatic
    @Composable
    @JvmName("showProfileDetailRow")
    fun showProfileDetailRow(title: String, value: String, icon: ImageVector, color: Color, isDark: Boolean = false) {
        // weight(1f) on the title takes the free width, which pushes the value text to the row's
        // right edge.
        Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, contentDescription = null, tint = color, modifier = Modifier.size(16.dp))
            Spacer(Modifier.width(8.dp))
            Text(title, color = ThemeColors.getSecondaryTextColor(isDark), fontSize = 13.sp, modifier = Modifier.weight(1f))
            Text(value, color = ThemeColors.getPrimaryTextColor(isDark), fontSize = 13.sp, fontWeight = FontWeight.Medium)
        }
    }

    /** The load error with a retry button. */
    @JvmStatic
    @Composable
    fun showErrorState(message: String, onRetry: () -> Unit, isDark: Boolean = false) {
        Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
            Text(message, color = Color(0xFFE53935), fontSize = 13.sp)
            TextButton(onClick = onRetry) { Text(stringResource(R.string.try_again), color = ThemeColors.getPrimaryTextColor(isDark)) }
        }
    }

    /** The text shown when a list has nothing. */
    @JvmStatic
    @Composable
    fun showEmptyState(message: String) {
        Text(message, color = ThemeColors.getSecondaryTextColor(), fontSize = 13.sp, modifier = Modifier.padding(vertical = 12.dp))
    }

    /** The line joining two timeline dots. */
    @JvmStatic
    @Composable
    fun showTimelineLine() {
        // The 11 dp start padding plus half of the 2 dp width puts the line's centre at 12 dp,
        // under the middle of the 24 dp badge.
        Box(Modifier.padding(start = 11.dp).width(2.dp).height(40.dp).background(Color(0xFFFF6C36).copy(alpha = 0.4f)))
    }

    @JvmStatic
    @Composable
    fun showLoadingState() {
        Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
    }

    @JvmStatic
    @Composable
    fun showTimelineSpeedTest(isDark: Boolean = false) = TimelineBadge(Icons.Default.Speed, isDark)

    @JvmStatic
    @Composable
    fun showTimelineEvent(isDark: Boolean = false) = TimelineBadge(Icons.Default.Info, isDark)

    @JvmStatic
    @Composable
    fun showTimelineContentCard(isDark: Boolean = false) = TimelineBadge(Icons.Default.VpnKey, isDark)

    /**
     * A timeline dot: mode 0 a connection, 1 a speed test, else an event; [connected] draws it in
     * the accent colour, [active] adds the line down to the next dot.
     */
    @JvmStatic
    @Composable
    fun showTimelineItem(connected: Boolean, active: Boolean, enabled: Boolean, mode: Int) {
        Column(horizontalAlignment = Alignment.Start) {
            when (mode) {
                // Mode 0 draws the key badge in the accent tint when connected and a grey tint
                // otherwise. The enabled argument is passed through as the badge's theme flag.
                0 -> TimelineBadge(Icons.Default.VpnKey, enabled, if (connected) Color(0xFFFF6C36) else Color(0xFF9CA3AF))
                1 -> showTimelineSpeedTest(enabled)
                else -> showTimelineEvent(enabled)
            }
            // Without active, only the badge is drawn, which ends the line at the last entry.
            if (active) showTimelineLine()
        }
    }

    /** One past connection: server, start time, duration and data. */
    @JvmStatic
    @Composable
    fun showTimelineConnection(session: ConnectionSession, isDark: Boolean = false) {
        SettingsComponents.showStyledCard(Modifier.fillMaxWidth(), isDark) {
            Column(Modifier.padding(16.dp)) {
                AppDataLoader.showDetailRowDefault("Server", session.serverName, Icons.Default.Public, isDark)
                AppDataLoader.showDetailRowDefault("Start Time", dateFormat(session.startTime.time), Icons.Default.Schedule, isDark)
                AppDataLoader.showDetailRowDefault("Duration", "${session.duration / 60}min", Icons.Default.Timer, isDark)
                AppDataLoader.showDetailRowDefault(stringResource(R.string.data_used), AppDataLoader.formatBytes(session.dataTransferred), Icons.Default.DataUsage, isDark)
            }
        }
    }

    /** One past speed test of the timeline. */
    @Composable
    internal fun showTimelineSpeedTestCard(entry: TimelineEntry, isDark: Boolean, date: String) {
        SettingsComponents.showStyledCard(Modifier.fillMaxWidth(), isDark) {
            Column(Modifier.padding(16.dp)) {
                Text(stringResource(R.string.speed_test), color = ThemeColors.getPrimaryTextColor(isDark), fontWeight = FontWeight.SemiBold)
                Text(date, color = ThemeColors.getSecondaryTextColor(isDark), fontSize = 12.sp)
                // "%.1f" rounds to one decimal with the default locale, followed by the mbps_unit
                // string; for example, 12.345 becomes "12.3" plus the unit.
                showProfileDetailRow(stringResource(R.string.download), "%.1f %s".format(entry.download, stringResource(R.string.mbps_unit)), Icons.Default.ArrowDownward, Color(0xFF4CAF50), isDark)
                showProfileDetailRow(stringResource(R.string.upload), "%.1f %s".format(entry.upload, stringResource(R.string.mbps_unit)), Icons.Default.ArrowUpward, Color(0xFF2196F3), isDark)
                showProfileDetailRow(stringResource(R.string.ping), "${entry.ping} ${stringResource(R.string.ms_unit)}", Icons.Default.NetworkCheck, Color(0xFFFF6C36), isDark)
            }
        }
    }

    /** Whether the tunnel is up now. */
    @JvmStatic
    @Composable
    fun showTimelineStatus(isDark: Boolean) {
        val context = LocalContext.current
        val state = VpnConnection.getInstance(context).publicState.collectAsState().value
        // Only the Connected state counts as protected; every other state shows connection_ready
        // in the secondary colour.
        val connected = state == ConnectionState.Connected
        Text(
            stringResource(if (connected) R.string.status_protected else R.string.connection_ready),
            color = if (connected) Color(0xFF4CAF50) else ThemeColors.getSecondaryTextColor(isDark),
            fontWeight = FontWeight.Medium,
            modifier = Modifier.padding(vertical = 8.dp)
        )
    }

    /** The account card with the subscription rows. */
    @JvmStatic
    @Composable
    fun showProfileContent(profile: UserProfileData, isDark: Boolean) {
        SettingsComponents.showStyledCard(Modifier.fillMaxWidth(), isDark) {
            Column(Modifier.padding(20.dp)) {
                showAccountInfo(profile.user, isDark)
                // Days remaining and end date share the subscription label. Each row appears only
                // when its value is non-null, so both, one or neither may show.
                profile.subscriptionDaysRemaining?.let { showDetailRow(stringResource(R.string.subscription_label), "$it", Icons.Default.Schedule, isDark) }
                profile.subscriptionEndDate?.let { showDetailRow(stringResource(R.string.subscription_label), it, Icons.Default.Schedule, isDark) }
            }
        }
    }

    /** Name and email on one card. */
    @JvmStatic
    @Composable
    fun showProfileSummary(profile: UserProfileData, isDark: Boolean) {
        SettingsComponents.showStyledCard(Modifier.fillMaxWidth(), isDark) {
            Column(Modifier.padding(16.dp)) { showAccountInfoCompact(profile.user, isDark) }
        }
    }

    /** The history header with its expand/collapse button. */
    @JvmStatic
    @Composable
    fun showActivityHistory(isDark: Boolean, expanded: Boolean, onToggle: () -> Unit) {
        Row(Modifier.fillMaxWidth().padding(top = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.connection_history), color = ThemeColors.getPrimaryTextColor(isDark), fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
            TextButton(onClick = onToggle) { Text(stringResource(if (expanded) R.string.collapse else R.string.expand)) }
        }
    }

    /** Name and email rows of [user]. */
    @JvmStatic
    @Composable
    fun showAccountInfo(user: DeviceInfo, isDark: Boolean) {
        showDetailRow("Name", user.fullName, Icons.Default.Person, isDark)
        showDetailRow("Email", user.email, Icons.Default.Email, isDark)
    }

    /** The email of [user] alone. */
    @JvmStatic
    @Composable
    fun showAccountInfoCompact(user: DeviceInfo, isDark: Boolean) {
        showDetailRow("Email", user.email, Icons.Default.Email, isDark)
    }

    /** [user]'s rows with the days left on the subscription, unless [hidden]. */
    @JvmStatic
    @Composable
    fun showUserInfo(user: DeviceInfo, daysRemaining: Int?, hidden: Boolean) {
        // When hidden, it returns before emitting any layout, so nothing takes space.
        if (hidden) return
        Column {
            // These rows are always drawn with the light-theme flag, whatever theme is active.
            showAccountInfo(user, false)
            if (daysRemaining != null) showDetailRow(stringResource(R.string.subscription_label), "$daysRemaining", Icons.Default.Schedule, false)
        }
    }

    @Composable
    private fun TimelineBadge(icon: ImageVector, isDark: Boolean, tint: Color = Color(0xFFFF6C36)) {
        // The circle's fill is the tint at 25% alpha in dark theme and 15% in light, while the 14
        // dp icon uses the full tint.
        Box(
            Modifier.size(24.dp).clip(CircleShape).background(tint.copy(alpha = if (isDark) 0.25f else 0.15f)),
            contentAlignment = Alignment.Center
        ) { Icon(icon, contentDescription = null, tint = tint, modifier = Modifier.size(14.dp)) }
    }
}
