/*
 * Each function is a LazyItemScope extension that draws one row by passing its arguments to a row
 * composable or to SettingsComponents.showSettingsRow. Navigation rows share one pattern: a
 * remembered lambda builds a StateUpdater for the page state and a page number, then invokes it.
 * Because remember has no keys, that lambda keeps the state object captured in the first
 * composition. The speed-test and sign-out items cast the same state parameter to
 * MutableState<Boolean>, so the caller must pass a Boolean state to those two.
 */
package settings

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Analytics
import androidx.compose.material.icons.filled.CallSplit
import androidx.compose.material.icons.filled.Psychology
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.VpnKey
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.screens.AccountItem
import app.screens.SettingsComponents
import app.screens.SettingsDividerItem2
import app.screens.SettingsHeaderContent
import app.screens.SettingsHeaderItemContent
import app.screens.SettingsLogoutItem
import app.screens.SettingsSpacer
import app.screens.SettingsSpeedItem
import app.screens.SettingsSystemUpdateItem
import app.screens.ShieldSettingItem
import app.screens.TitleItem
import app.ui.StateUpdater
import com.valtavo.ralnora.R

/*
 * The items of the settings main list (app.auth.navigation.ServerListBuilder kind 1), in on-screen
 * order. Option items open a page by writing it into the page state through app.ui.StateUpdater
 * (17 analyzer, 20 profile, 21 statistics, 22 auto-connect, 23 kill switch, 24 split tunnelling);
 * action items run the callback given; the last two set a flag that opens the speed test or the
 * sign-out confirmation.
 */

@Composable
fun LazyItemScope.OpeningInfoItem(context: Context, enabled: Boolean) {
    // SettingsHeaderContent yields a function that takes this item scope, and it is applied to
    // this scope right away.
    SettingsHeaderContent(context, enabled).invoke(this)
}

@Composable
fun LazyItemScope.OpeningFirstOptionItem(context: Context, state: MutableState<Any?>, enabled: Boolean) {
    AccountItem(context, state, enabled).invoke(this)
}

@Composable
fun LazyItemScope.OpeningSecondOptionItem(context: Context, state: MutableState<Any?>, enabled: Boolean) {
    // The trailing Unit makes the remembered lambda return Unit whatever StateUpdater.invoke
    // returns; the same form is used by every navigation row below.
    SettingsComponents.showSettingsRow(
        "AI Threat Analyzer",
        context.getString(R.string.ai_analyzer_desc),
        Icons.Default.Psychology,
        remember { { StateUpdater(state, 17).invoke(); Unit } },
        enabled
    )
}

@Composable
fun LazyItemScope.MiddleSectionHeader() {
    // The divider content is invoked with this item scope as its receiver through run.
    SettingsDividerItem2().run { invoke() }
}

@Composable
fun LazyItemScope.MiddleInfoItem(context: Context, enabled: Boolean) {
    SettingsHeaderItemContent(context, enabled)
}

@Composable
fun LazyItemScope.MiddleFirstOptionItem(context: Context, state: MutableState<Any?>, enabled: Boolean) {
    SettingsComponents.showSettingsRow(
        context.getString(R.string.network_statistics),
        context.getString(R.string.connection_history),
        Icons.Default.Analytics,
        remember { { StateUpdater(state, 21).invoke(); Unit } },
        enabled
    )
}

@Composable
fun LazyItemScope.MiddleSecondOptionItem(context: Context, state: MutableState<Any?>, enabled: Boolean) {
    SettingsComponents.showSettingsRow(
        context.getString(R.string.auto_connect_title),
        context.getString(R.string.auto_connect_summary),
        Icons.Default.VpnKey,
        remember { { StateUpdater(state, 22).invoke(); Unit } },
        enabled
    )
}

@Composable
fun LazyItemScope.MiddleThirdOptionItem(context: Context, state: MutableState<Any?>, enabled: Boolean) {
    // Title and subtitle here are fixed English strings rather than string resources, unlike the
    // neighbouring rows.
    SettingsComponents.showSettingsRow(
        "Kill Switch",
        "Block all traffic when the VPN connection drops",
        Icons.Default.Shield,
        remember { { StateUpdater(state, 23).invoke(); Unit } },
        enabled
    )
}

@Composable
fun LazyItemScope.LowerSectionHeader() {
    // The same spacer separates the lower and the closing sections.
    SettingsSpacer(this)
}

@Composable
fun LazyItemScope.LowerInfoItem(context: Context, enabled: Boolean) {
    TitleItem(context, enabled).run { invoke() }
}

/** Opens the security options (shield protection). */
@Composable
fun LazyItemScope.LowerActionItem(enabled: Boolean, action: () -> Unit, context: Context) {
    // The enabled flag, the action and the context are passed through as given, and the item is
    // drawn in this scope.
    ShieldSettingItem(enabled, action, context).invoke(this)
}

@Composable
fun LazyItemScope.LowerOptionItem(context: Context, state: MutableState<Any?>, enabled: Boolean) {
    SettingsComponents.showSettingsRow(
        context.getString(R.string.split_tunneling),
        context.getString(R.string.split_tunneling_info_title),
        Icons.Default.CallSplit,
        remember { { StateUpdater(state, 24).invoke(); Unit } },
        enabled
    )
}

/** Opens the speed test (sets the flag SettingsScreen watches). */
@Composable
fun LazyItemScope.LowerExtraOptionItem(context: Context, state: MutableState<Any?>, enabled: Boolean) {
    // The cast is unchecked: a state that holds a non-Boolean fails only when the item reads it.
    // true is passed in place of enabled.
    @Suppress("UNCHECKED_CAST")
    SettingsSpeedItem(context, state as MutableState<Boolean>, true).run { Content() }
}

@Composable
fun LazyItemScope.ClosingSectionHeader() {
    SettingsSpacer(this)
}

/** Check for updates. */
@Composable
fun LazyItemScope.ClosingActionItem(enabled: Boolean, action: () -> Unit, context: Context) {
    // true is passed instead of the enabled parameter, so this row is always built as enabled, and
    // the action is passed through.
    SettingsSystemUpdateItem(true, action, context).run { Content() }
}

/** Sign out (asks for confirmation first). */
@Composable
fun LazyItemScope.ClosingOptionItem(context: Context, state: MutableState<Any?>, enabled: Boolean) {
    // As with the speed item, the state must hold a Boolean, and the row is always built as
    // enabled.
    @Suppress("UNCHECKED_CAST")
    SettingsLogoutItem(context, state as MutableState<Boolean>, true).run { Content() }
}
