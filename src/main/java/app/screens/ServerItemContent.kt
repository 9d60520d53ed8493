/*
 * Renders the server-list item at a given index by looking up its server, deriving its selected
 * and connected flags, and passing these with the shared click callbacks to ServerItemRow.
 */
package app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.vpn.Server

/** Content of one item in the server list. */
class ServerItemContent(
    private val servers: List<Server>,
    private val selectedServer: Server?,
    private val connectedServer: Server?,
    private val isEnabled: Boolean,
    private val onServerClick: (Server) -> Unit,
    private val onServerInfo: ((Server) -> Unit)?,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // index must lie within the servers list, or the lookup throws.
        val server = servers[index]
        // Both flags compare by serverId, so different Server objects with the same serverId count
        // as the same server. When the reference is null, a flag is true only if the item's
        // serverId is also null.
        val selected = selectedServer?.serverId == server.serverId
        val connected = connectedServer?.serverId == server.serverId
        ServerItemRow(
            server = server,
            isSelected = selected,
            isConnected = connected,
            isEnabled = isEnabled,
            onServerClick = onServerClick,
            onServerInfo = onServerInfo,
        )
    }
}
