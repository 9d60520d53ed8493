package app.screens

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.tunnel.RealTimeStats
import app.vpn.ConnectionSession
import app.vpn2.ConnectionHistoryStore

/*
 * The statistics screen's effects and list, joined to the lowered pieces: UsageLoadJob and
 * RestoreRangeJob are Java SuspendLambdas, run here as the suspend blocks they are.
 */

/** Loads history and byte totals (UsageLoadJob) inside the calling effect. */
@Suppress("UNCHECKED_CAST")
internal suspend fun UsageLoadJob(
    store: ConnectionHistoryStore,
    items: MutableState<List<ConnectionSession>>,
    downloaded: MutableState<Long>,
    uploaded: MutableState<Long>,
) {
    (UsageLoadJob(store, items, downloaded, uploaded, null) as suspend (Any?) -> Unit).invoke(null)
}

/** Copies the live totals into the two states while connected (RestoreRangeJob). */
@Suppress("UNCHECKED_CAST")
internal suspend fun RestoreRangeJob(
    active: Boolean,
    stats: RealTimeStats,
    downloaded: MutableState<Long>,
    uploaded: MutableState<Long>,
) {
    (RestoreRangeJob(active, mutableStateOf(stats), downloaded, uploaded, null) as suspend (Any?) -> Unit).invoke(null)
}

/**
 * The statistics list (built by the misnamed SplitTunnelingList): loading row, error, the live
 * panel while connected, the history (first five unless expanded), the empty card, the footer.
 */
internal fun StatisticsListContent(
    isConnected: Boolean,
    isHistoryCollapsed: MutableState<Boolean>,
    historyError: MutableState<String?>,
    isDark: Boolean,
    stats: RealTimeStats,
    allConnections: MutableState<List<ConnectionSession>>,
    totalSessions: MutableState<Boolean>,
    context: Context,
): LazyListScope.() -> Unit = statisticsList(
    isConnected, isHistoryCollapsed, historyError, isDark, mutableStateOf(stats), allConnections, totalSessions, context,
)

/** The error line of the statistics list. */
internal fun ErrorMessageItem(error: MutableState<String?>, dark: Boolean): @Composable LazyItemScope.() -> Unit = {
    Text(
        text = error.value.orEmpty(),
        color = if (dark) Color(0xFFFF8A80) else Color(0xFFC62828),
        fontSize = 13.sp,
        modifier = Modifier.fillMaxWidth().padding(16.dp),
    )
}

/** The live statistics panel item. */
internal fun StatisticsStateItem(dark: Boolean, state: State<Any?>): @Composable LazyItemScope.() -> Unit = {
    (state.value as? RealTimeStats)?.let { showRealTimeStatisticsPanel(it, dark) }
}
