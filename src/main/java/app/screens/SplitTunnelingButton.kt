/*
 * Full-width split tunneling button for a LazyColumn item. Its click action is a RowActionLambda
 * kept across recompositions, its label is SplitTunnelingLabel, and the enabled flag passed in
 * decides whether it accepts taps.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.vpn2.SplitTunnelManager
import app.tunnel.VpnConnection
import androidx.compose.foundation.lazy.LazyItemScope

internal class SplitTunnelingButton(private val manager: SplitTunnelManager, private val state: MutableState<Set<String>>, private val option: Boolean, private val connection: VpnConnection, private val enabled: Boolean, private val context: Context) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope) = Unit.apply {
        val columnScope = Modifier.fillMaxWidth().height(48.dp)
        // When disabled, the button shows the same container color at half alpha.
        val composable = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF6C36L), disabledContainerColor = Color(0xFFFF6C36L).copy(alpha = 0.5f))
        val shape = RoundedCornerShape(12.dp)
        // The action is rebuilt only when manager, state, option or connection change. Enabled and
        // context are not keys because they do not feed the action.
        val onClick = remember(manager, state, option, connection) { RowActionLambda(manager, option, connection, state, 0) }
        Button(onClick = onClick, modifier = columnScope, enabled = enabled, shape = shape, colors = composable, content = { SplitTunnelingLabel(context)(this) })
    }
}
