/*
 * Renders one settings screen chosen by a page value, using the callbacks and three shared
 * MutableState holders fixed at construction. The main page builds a header row and a lazy server
 * list. Each other page gets the theme flag, the shared onNavigate callback and a remembered
 * StateUpdater bound to connectionState with its own integer code. Any page value not matched by a
 * branch throws InvalidModeException.
 */
package app.screens

import app.R
import android.content.Context
import androidx.compose.animation.AnimatedContentScope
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
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.auth.navigation.ServerListBuilder
import app.common.InvalidModeException
import app.ui.StateUpdater

class SettingsPageContent(
    val isEnabled: Boolean,
    val onNavigate: () -> Unit,
    val onProfileClick: () -> Unit,
    val onAnalyzeClick: () -> Unit,
    val context: Context,
    val onItemClick: () -> Unit,
    val onToggle: () -> Unit,
    val onClose: () -> Unit,
    val connectionState: MutableState<Any?>,
    val serverState: MutableState<Any?>,
    val settingsState: MutableState<Any?>
) {

    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, page: SettingsPage) {
        // Each branch is its own composition group, so values remembered inside one page are
        // dropped when the page changes and created again when that page is shown later.
        when (page) {
            MainSettingsPage -> {
                Column(
                    modifier = Modifier.fillMaxSize().padding(horizontal = 24.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Spacer(modifier = Modifier.height(40.dp))

                    Row(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            IconButton(
                                onClick = onClose,
                                modifier = Modifier.size(44.dp)
                            ) {
                                // BackIconTinted is constructed with the current flag and invoked
                                // at once to emit the icon inside the 44 dp button, so it is
                                // rebuilt on every recomposition of this row.
                                BackIconTinted(isEnabled)()
                            }

                            // The title is read through context.getString rather than
                            // stringResource, so it follows the Context passed to the constructor
                            // rather than the composition's own configuration.
                            val title = context.getString(R.string.settings_title)
                            SettingsComponents.showTitleText(title, modifier = Modifier.padding(start = 8.dp), isDark = isEnabled)
                        }

                        // The toggle sits at the far end of the header because the outer row uses
                        // SpaceBetween, with the back button and title grouped at the start.
                        SettingsComponents.showThemeToggleButton(isEnabled, onNavigate, modifier = Modifier.padding(end = 8.dp))
                    }

                    // weight(1f) gives the list only the height left after the 40 dp spacer and
                    // the header row, which keeps the lazy list bounded inside the full-size
                    // column.
                    LazyColumn(
                        modifier = Modifier.weight(1f),
                        contentPadding = PaddingValues(bottom = 50.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        content = remember(context, isEnabled, onItemClick, onToggle) {
                            // The builder serves as the LazyListScope content. It is keyed only on
                            // context, isEnabled, onItemClick and onToggle, so passing in
                            // different MutableState objects without changing those keys keeps the
                            // old builder and its old states.
                            ServerListBuilder(
                                context,
                                isEnabled,
                                connectionState,
                                onItemClick,
                                serverState,
                                onToggle,
                                settingsState
                            )
                        }
                    )
                }
            }
            // The other pages each pass connectionState to StateUpdater with a distinct code, from
            // 11 here up to 16 for the last page. A remember without keys creates the callback
            // once per visit, so it keeps the connectionState of the instance that first composed
            // it.
            AutoConnectPage -> {
                SettingsComponents.showAutoConnectPage(
                    isEnabled,
                    remember { StateUpdater(connectionState, 11).asUnit() },
                    onNavigate
                )
            }
            KillSwitchPage -> {
                SettingsComponents.showKillSwitchPage(
                    isEnabled,
                    remember { StateUpdater(connectionState, 12).asUnit() },
                    onNavigate
                )
            }
            SplitTunnelingPage -> {
                SettingsComponents.showSplitTunnelingPage(
                    isEnabled,
                    remember { StateUpdater(connectionState, 13).asUnit() },
                    onNavigate
                )
            }
            ProfilePage -> {
                val onStateChange = remember { StateUpdater(connectionState, 14).asUnit() }
                // The profile action is wrapped in a lambda that calls invoke and returns Unit, to
                // fit the () -> Unit parameter. It is rebuilt only when onProfileClick changes.
                val onLogoutClick = remember(onProfileClick) { ProfileActionLambda(onProfileClick, connectionState, 1).let { action -> { action.invoke(); Unit } } }
                ProfileScreen(
                    isDark = isEnabled,
                    onThemeToggle = onNavigate,
                    onSettings = onStateChange,
                    onExtra = onLogoutClick
                )
            }
            StatisticsPage -> {
                StatisticsScreen(
                    isDarkTheme = isEnabled,
                    onBack = remember { StateUpdater(connectionState, 15).asUnit() },
                    onThemeToggle = onNavigate
                )
            }
            // Only this page also receives onAnalyzeClick. Any page not listed above falls to the
            // else branch and throws InvalidModeException with code 0.
            ValvaRixPage -> {
                ValvaRixScreen(
                    isEnabled = isEnabled,
                    onThemeToggle = onNavigate,
                    onStateChange = remember { StateUpdater(connectionState, 16).asUnit() },
                    onAnalyzeClick = onAnalyzeClick
                )
            }
            else -> throw InvalidModeException(0)
        }
    }
}
