package app.screens

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.tunnel.VpnConnection

/** The context panel (DispatchLambda kind 3+): the statistics header and the live statistics. */
object ContextPanels {
    @JvmStatic
    @Composable
    fun showPanel(enabled: Boolean, context: Context, modifier: Modifier = Modifier) {
        LazyColumn(modifier = modifier.fillMaxWidth(), content = contextColumn(context, enabled))
    }
}

/** Header of the context panel: the statistics title card. */
internal fun ContextHeaderItem(context: Context, dark: Boolean): @Composable LazyItemScope.() -> Unit =
    StatisticsHeaderItemContent(context, dark)

/** Content of the context panel: the live statistics of the tunnel. */
internal fun ContextContentItem(context: Context, dark: Boolean): @Composable LazyItemScope.() -> Unit = {
    val stats = VpnConnection.getInstance(context).publicStats.collectAsState().value
    androidx.compose.foundation.layout.Box(Modifier.padding(vertical = 8.dp)) { showRealTimeStatisticsPanel(stats, dark) }
}
