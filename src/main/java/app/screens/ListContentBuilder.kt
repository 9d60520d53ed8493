/*
 * Wraps a LazyListScope builder lambda so a LazyColumn can take the object as its content. The
 * private constructor stores the lambda, and the two public constructors build it: one emits a
 * settings header and an options item, the other emits one row per server. Invoking the object
 * runs the stored lambda on the given scope.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import app.vpn.Server
import app.tunnel.ConnectionState

/**
 * Builds LazyColumn content for the settings list or the server list
 */
class ListContentBuilder private constructor(
    private val content: LazyListScope.() -> Unit
) : (LazyListScope) -> Unit {

    /**
     * Build content for the settings list
     */
    constructor(
        context: Context,
        connectionState: MutableState<ConnectionState>,
        configLoader: MutableState<Any?>,
        selectedServer: MutableState<Server?>,
        enableShadowsocks: MutableState<Boolean>,
        dismiss: Boolean
    ) : this({
        // The settings list has exactly two items, the header first and then the options block.
        item { SettingsHeaderItem(context).run { Content() } }
        item {
            SettingsOptionsItem(context, connectionState, configLoader, selectedServer, enableShadowsocks, dismiss)
                .run { Content() }
        }
    })

    /**
     * Build content for server list
     */
    constructor(
        servers: List<Server>,
        selectedServer: Server?,
        connectedServer: Server?,
        showShadowsocksConfigWarning: Boolean,
        onShadowsocksWarning: (Server) -> Unit,
        onLoadConfig: (Server) -> Unit
    ) : this({
        // One ServerListItem per server, in list order; an empty list emits no rows.
        items(servers) { server ->
            ServerListItem(
                server,
                selectedServer,
                connectedServer,
                showShadowsocksConfigWarning,
                onShadowsocksWarning,
                onLoadConfig
            ).run { Content() }
        }
    })

    override fun invoke(scope: LazyListScope) {
        // Only registers items on the scope; LazyColumn composes them lazily as they come into
        // view.
        scope.content()
    }
}
