package app.screens

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.R
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.tunnel.ConnectionMode
import app.tunnel.VpnConnection
import app.vpn.InstalledApp
import app.vpn2.SplitTunnelManager

/*
 * The small pieces the split-tunnelling page (SplitTunnelingContent2 → SettingsListContent) calls.
 */

/** A row of the app list. */
typealias SplitTunnelAppUiModel = InstalledApp

/**
 * SettingsListContent under the names SplitTunnelingContent2 passes: the enabled flag (splitState),
 * the secondary text colour (refreshKey, packed), the mode (pendingDialog), the dialog flag
 * (dialogContinuation), the selected packages (loadApps), whether Save is enabled (isLoading) and
 * the shown apps (savedApps).
 */
@Suppress("UNCHECKED_CAST")
fun SettingsListContent(
    context: Context,
    isDark: Boolean,
    viewModel: SplitTunnelManager,
    enabled: Boolean,
    repository: VpnConnection,
    splitState: State<*>,
    refreshKey: Long,
    pendingDialog: State<*>,
    dialogContinuation: MutableState<Boolean>,
    searchQuery: MutableState<String>,
    isLoading: Boolean,
    loadApps: MutableState<*>,
    savedApps: State<*>,
    iconTint: Color,
): SettingsListContent = SettingsListContent(
    context, isDark, viewModel, enabled, repository,
    splitState as State<Boolean>, Color(refreshKey.toULong()), pendingDialog as State<ConnectionMode>,
    dialogContinuation, loadApps as MutableState<Set<String>>, isLoading, searchQuery,
    savedApps as State<List<SplitTunnelAppUiModel>>, iconTint,
)

/** Save button's click: SplitTunnelingClickAction under its other name (same five slots). */
@Suppress("UNCHECKED_CAST")
internal fun RowActionLambda(
    manager: SplitTunnelManager,
    dismissOnDone: Boolean,
    connection: VpnConnection?,
    state: MutableState<*>,
    kind: Int,
): () -> Unit = SplitTunnelingClickAction(manager, dismissOnDone, connection, state as MutableState<Any?>, kind)

/**
 * The master switch: with access, stores the flag through the manager (which applies the rule
 * again) and refreshes a live tunnel.
 */
internal fun SettingToggleAction(viewModel: SplitTunnelManager, isEnabled: Boolean, connection: VpnConnection): (Boolean) -> Unit = { checked ->
    if (isEnabled) {
        viewModel.setEnabled(checked)
        if (connection.isConnected()) connection.startPeriodicTask()
    }
}

/** The info card item of the list (SplitTunnelingInfoItem). */
@Composable
internal fun LazyItemScope.SplitTunnelingInfoItem(context: Context, emphasized: Boolean) {
    showSplitTunnelingInfoItem(this, context, emphasized)
}

@Composable
internal fun SplitTunnelingDivider2() = Spacer(Modifier.height(16.dp))

@Composable
internal fun SplitTunnelingDivider3() = Spacer(Modifier.height(16.dp))

@Composable
internal fun SplitTunnelingOptionsDivider() = Spacer(Modifier.height(16.dp))

@Composable
internal fun SplitTunnelingListDivider() = Spacer(Modifier.height(8.dp))

@Composable
internal fun SplitTunnelingButton2() = Spacer(Modifier.height(24.dp))

/** Back arrow of the page header. */
internal fun SplitTunnelBackIcon(iconTint: Color): @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = iconTint)
}

/** The mode row's button that opens the include/exclude dialog. */
internal fun CloseIconContent(isEnabled: Boolean): @Composable () -> Unit = {
    Icon(
        Icons.AutoMirrored.Filled.KeyboardArrowRight,
        contentDescription = stringResource(R.string.tunnel_mode),
        tint = if (isEnabled) Color(0xFFFF6C36) else Color.White.copy(alpha = 0.5f),
    )
}

/** Title of the include/exclude dialog. */
internal fun SplitTunnelingDialogTitle(context: Context): @Composable () -> Unit = { SplitTunnelingTitle(context)() }

/** Placeholder of the app search field. */
internal fun PlaceholderLambda(context: Context, dark: Boolean): @Composable () -> Unit = {
    Text("Search apps", color = if (dark) Color.White.copy(alpha = 0.5f) else Color(0xFF9CA3AF))
}

/** Leading search icon of the app search field. */
@Composable
internal fun CustomTextField(dark: Boolean) = SearchIcon(dark)()

/** Trailing clear button of the app search field. */
@Composable
internal fun trailing(text: MutableState<String>, dark: Boolean) = SearchClearButtonLambda(text, dark)()
