/*
 * Renders one lazy-list card for split tunneling. The content sits in a box drawn through
 * ComposeHelpers.background over black at 30% alpha. The first row shows a label and a Switch
 * whose toggle is handled by SettingToggleAction. While checked is true, a divider and a second
 * row appear, showing text for the current tunnel mode and an IconButton that updates dialogState
 * through StateUpdater. The item only reads checked and tunnelingMode and never writes them, so
 * what it shows changes only when their owners update them.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.compose.ComposeHelpers
import app.R
import app.tunnel.ConnectionMode
import app.tunnel.VpnConnection
import app.ui.StateUpdater
import app.vpn2.SplitTunnelManager

/**
 * checked and tunnelingMode are read-only State here, and reading them inside invoke makes the
 * card recompose when they change.
 */
class SplitTunnelingItem(
    val viewModel: SplitTunnelManager,
    val isEnabled: Boolean,
    val onDone: VpnConnection,
    val context: Context,
    val checked: State<Boolean>,
    val dimmed: Boolean,
    val subtitleColor: Color,
    val tunnelingMode: State<ConnectionMode>,
    val dialogState: MutableState<Boolean>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Padding comes after the background in the chain, so the background also covers the 20dp
        // inset around the content.
        Box(
            modifier = ComposeHelpers
                .background(
                    16,
                    Modifier.fillMaxWidth(),
                    Color.Black.copy(alpha = 0.3f)
                )
                .padding(horizontal = 20.dp, vertical = 20.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Column(modifier = Modifier) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Weight 1f gives the label column all the width left in the row, so the
                    // Switch keeps its natural size at the row's end.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                    ) {
                        val label = context.getString(R.string.enable_split_tunneling)
                        Text(
                            text = label,
                            color = Color(0xFFFF6C36),
                            fontWeight = FontWeight.Medium,
                            style = MaterialTheme.typography.bodyLarge
                        )
                    }
                    Switch(
                        checked = checked.value,
                        onCheckedChange = remember(viewModel, isEnabled, onDone) {
                            SettingToggleAction(viewModel, isEnabled, onDone)
                        },
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = Color.White,
                            checkedTrackColor = Color(0xFFFF6C36),
                            uncheckedThumbColor = Color.White,
                            uncheckedTrackColor = Color.Gray,
                            disabledCheckedThumbColor = Color.White.copy(alpha = 0.5f),
                            disabledCheckedTrackColor = Color.Gray.copy(alpha = 0.5f),
                            disabledUncheckedThumbColor = Color.White.copy(alpha = 0.5f),
                            disabledUncheckedTrackColor = Color.Gray.copy(alpha = 0.5f)
                        )
                    )
                }

                // The divider, the mode row and the dialog button are in the composition only
                // while the switch state is true, and they leave it as soon as checked turns
                // false.
                if (checked.value) {
                    Divider(
                        modifier = Modifier.padding(vertical = 8.dp),
                        color = Color.White.copy(alpha = 0.3f)
                    )
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 8.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(
                            modifier = Modifier
                                .weight(1f)
                        ) {
                            val enivroment = context.getString(R.string.tunnel_mode)
                            Text(
                                text = enivroment,
                                color = Color(0xFFFF6C36),
                                fontWeight = FontWeight.Medium,
                                style = MaterialTheme.typography.bodyLarge
                            )
                            // The when is used as an expression with no else branch, so it must
                            // cover every ConnectionMode value, and a new value would need a
                            // branch here. Each branch joins two strings as "title: description",
                            // for example the include_only text, a colon and space, then the
                            // only_include_selected_apps text.
                            val env = tunnelingMode
                                .value
                                .let { mode ->
                                    when (mode) {
                                        ConnectionMode.INCLUDE -> {
                                            "${
                                                context.getString(
                                                    R.string.include_only
                                                )
                                            }: ${context.getString(R.string.only_include_selected_apps)}"
                                        }

                                        ConnectionMode.EXCLUDE -> "${
                                            context.getString(
                                                R.string.exclude
                                            )
                                        }: ${context.getString(R.string.exclude_selected_apps_from_vpn)}"
                                    }
                                }
                            Text(
                                text = env,
                                color = if (dimmed) Color.White.copy(alpha = 0.7f) else subtitleColor,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                        IconButton(
                            onClick = remember { StateUpdater(dialogState, 27).asUnit() },
                            content = CloseIconContent(isEnabled),
                            enabled = true
                        )
                    }
                }
            }
        }
    }
}
