/*
 * Draws the split tunneling screen as a callable composable. A full-size map fills the background,
 * and a column over it holds a header row and a lazy settings list that SettingsListContent builds
 * from the constructor's values. The showDialog state links the parts: when it is true, an alert
 * dialog appears above everything. The dialog's dismiss action, confirm button and body all
 * receive that same state, so any of them can close it.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.map.OsmDroidMap
import app.tunnel.VpnConnection
import app.tunnel.ConnectionMode
import app.vpn2.SplitTunnelManager

/**
 * Every value comes from the caller; only the MutableState fields can change through this screen
 * or its children, and showDialog is the one written here directly.
 */
class SplitTunnelingContent2(
    val backgroundColor: Color,
    val darkMode: Boolean,
    val context: Context,
    val statusState: State<*>,
    val viewModel: SplitTunnelManager,
    val enabled: Boolean,
    val repository: VpnConnection,
    val splitState: State<ConnectionMode>,
    val refreshKey: Long,
    val searchQuery: MutableState<String>,
    val showSystemApps: Boolean,
    val iconTint: Color,
    val onBack: () -> Unit,
    val onNavigateBack: () -> Unit,
    val showDialog: MutableState<Boolean>,
    val pendingDialog: MutableState<*>,
    val appsState: State<*>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Local alias of the dialog flag, captured by the dismiss lambda and passed to the
        // dialog's confirm button and body.
        var localShowDialog: MutableState<Boolean> = this.showDialog
        Box(
            modifier = Modifier.fillMaxSize().background(this.backgroundColor),
            contentAlignment = Alignment.TopStart
        ) {
            // Drawn first inside the Box, so it sits behind the column and matches the Box's size;
            // the remembered no-op lambda keeps one callback instance across recompositions.
            OsmDroidMap(
                null,
                false,
                darkMode,
                Modifier.fillMaxSize().matchParentSize(),
                remember { { _: Any? -> } },
                false,
                false,
                false
            )
            // 24 dp horizontal padding plus navigation bar insets keep the content clear of the
            // side edges and the bottom system bar.
            Column(
                modifier = Modifier.fillMaxSize().padding(horizontal = 24.dp)
                    .windowInsetsPadding(WindowInsets.navigationBars),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Fixed 40 dp top gap; no status bar inset is applied, so this gap alone separates
                // the header from the top edge.
                Spacer(modifier = Modifier.height(40.dp))
                // SpaceBetween pushes the back button group to the start and the theme toggle to
                // the end.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // 44 dp touch target whose icon SplitTunnelBackIcon draws in the given
                        // tint.
                        IconButton(
                            onClick = onNavigateBack,
                            modifier = Modifier.size(44.dp),
                            content = SplitTunnelBackIcon(iconTint = iconTint)
                        )
                    }
                    SettingsComponents.showThemeToggleButton(
                        isDark = darkMode,
                        onToggle = onBack,
                        modifier = Modifier.padding(end = 8.dp)
                    )
                }
                // weight(1f) gives the list all the height left below the header, so it scrolls
                // rather than growing past the screen; the content lambda is remembered against
                // the eleven listed keys and is rebuilt only when one of them changes.
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    reverseLayout = false,
                    verticalArrangement = Arrangement.spacedBy(0.dp),
                    content = remember(
                        context,
                        darkMode,
                        statusState,
                        viewModel,
                        enabled,
                        repository,
                        splitState,
                        refreshKey,
                        searchQuery,
                        showSystemApps,
                        iconTint
                    ) {
                        SettingsListContent(
                            context = context,
                            isDark = darkMode,
                            viewModel = viewModel,
                            enabled = enabled,
                            repository = repository,
                            splitState = statusState,
                            refreshKey = refreshKey,
                            pendingDialog = splitState,
                            dialogContinuation = showDialog,
                            searchQuery = searchQuery,
                            isLoading = showSystemApps,
                            loadApps = pendingDialog,
                            savedApps = appsState,
                            iconTint = iconTint
                        )
                    }
                )
            }
        }
        // Checked after the Box, so the dialog is composed on top of the screen; it stays open
        // until something sets the flag to false.
        if (localShowDialog.value) {
            // Tapping outside or pressing back clears the flag. The body builds a
            // SplitTunnelingContent and invokes it at once with the same flag. The black container
            // is more opaque in dark mode, 0.8 alpha against 0.65, and the title and text are
            // white.
            AlertDialog(
                onDismissRequest = remember { { localShowDialog.value = false } },
                confirmButton = TextButtonLambda(localShowDialog, this.context),
                title = SplitTunnelingDialogTitle(this.context),
                text = { SplitTunnelingContent(
                    this.context,
                    this.viewModel,
                    this.enabled,
                    this.repository,
                    this.splitState,
                    localShowDialog
                )() },
                containerColor = Color.Black.copy(alpha = if (this.darkMode) 0.8f else 0.65f),
                titleContentColor = Color.White,
                textContentColor = Color.White
            )
        }
    }
}
