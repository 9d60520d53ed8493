/*
 * Acts as a function object with two modes, chosen by which secondary constructor built it. Both
 * modes pack their arguments into shared untyped fields, and invoke casts them back according to
 * kind. Kind 0 takes a Server: it sets the selected-server state, records the server id in the
 * store, launches ServerListSelectBlock on the main dispatcher and hides the list. Kind 1 takes a
 * LazyListScope and adds sixteen settings items in a fixed order. Passing the wrong argument type
 * for the kind throws ClassCastException.
 */
package app.auth.navigation

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import settings.ClosingActionItem
import settings.ClosingOptionItem
import settings.ClosingSectionHeader
import settings.LowerActionItem
import settings.LowerExtraOptionItem
import settings.LowerInfoItem
import settings.LowerOptionItem
import settings.LowerSectionHeader
import settings.MiddleFirstOptionItem
import settings.MiddleInfoItem
import settings.MiddleSecondOptionItem
import settings.MiddleSectionHeader
import settings.MiddleThirdOptionItem
import settings.OpeningFirstOptionItem
import settings.OpeningInfoItem
import settings.OpeningSecondOptionItem
import app.vpn2.VpnStateStore
import app.tunnel.VpnConnection
import app.vpn.Server

// kind 0 handles a server picked from the list; kind 1 fills the settings list
class ServerListBuilder private constructor(
        val kind: Int,
        val storeOrContext: Any?,
        val state: MutableState<Any?>,
        val enabled: Boolean,
        val connectionOrAction: Any?,
        val firstState: MutableState<Any?>,
        val secondState: MutableState<Any?>,
        val visibilityOrAction: Any?
) : (Any?) -> Unit {

    /**
     * Sets kind 0. The store goes into storeOrContext, the connection into connectionOrAction and
     * the list visibility into visibilityOrAction.
     */
    constructor(
            store: VpnStateStore,
            selectedServer: MutableState<Any?>,
            enabled: Boolean,
            connection: VpnConnection,
            firstState: MutableState<Any?>,
            secondState: MutableState<Any?>,
            listVisible: MutableState<Any?>
    ) : this(0, store, selectedServer, enabled, connection, firstState, secondState, listVisible)

    /**
     * Sets kind 1. secondAction is stored in connectionOrAction and firstAction in
     * visibilityOrAction, and invoke reads them back from those same fields.
     */
    constructor(
            context: Context,
            enabled: Boolean,
            state: MutableState<Any?>,
            firstAction: () -> Unit,
            firstState: MutableState<Any?>,
            secondAction: () -> Unit,
            secondState: MutableState<Any?>
    ) : this(1, context, state, enabled, secondAction, firstState, secondState, firstAction)

    /**
     * The casts to MutableState<Any?> and () -> Unit cannot check their type arguments at runtime,
     * hence the suppression.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        // The primary constructor is private, so kind is only ever 0 or 1. Anything other than 0
        // goes to the settings branch.
        when (kind) {
            0 -> {
                val nextServer = p1 as Server
                // The selection state is set first, so the UI shows the new server before the
                // store is updated or the block is launched.
                state.value = nextServer

                // store the chosen server id only when it differs from the current one
                val store = storeOrContext as VpnStateStore
                val serverId = nextServer.serverId
                // copy keeps every other field of the current snapshot and changes only the server
                // id.
                val current = store.uiState.value
                if (current.lastSelectedServerId != serverId) {
                    store.updateState(current.copy(lastSelectedServerId = serverId))
                }

                // Each pick creates its own scope, which is never kept or cancelled.
                // Dispatchers.Main queues the block, so when called on the main thread the list is
                // hidden before the block starts.
                CoroutineScope(Dispatchers.Main).launch(
                        block = ServerListSelectBlock(
                                enabled,
                                nextServer,
                                connectionOrAction as VpnConnection,
                                firstState,
                                secondState
                        )
                )

                (visibilityOrAction as MutableState<Any?>).value = false
            }
            else -> {
                val scope = p1 as LazyListScope
                val context = storeOrContext as Context
                // Items appear in the order these calls are made. Each lambda captures context and
                // enabled.
                scope.item { OpeningInfoItem(context, enabled) }
                scope.item { OpeningFirstOptionItem(context, state, enabled) }
                scope.item { OpeningSecondOptionItem(context, state, enabled) }
                scope.item { MiddleSectionHeader() }
                scope.item { MiddleInfoItem(context, enabled) }
                scope.item { MiddleFirstOptionItem(context, state, enabled) }
                scope.item { MiddleSecondOptionItem(context, state, enabled) }
                scope.item { MiddleThirdOptionItem(context, state, enabled) }
                scope.item { LowerSectionHeader() }
                scope.item { LowerInfoItem(context, enabled) }
                val firstAction = visibilityOrAction as () -> Unit
                scope.item { LowerActionItem(enabled, firstAction, context) }
                scope.item { LowerOptionItem(context, state, enabled) }
                // LowerExtraOptionItem and ClosingOptionItem get their own states. All the other
                // option items share state.
                scope.item { LowerExtraOptionItem(context, firstState, enabled) }
                scope.item { ClosingSectionHeader() }
                val secondAction = connectionOrAction as () -> Unit
                scope.item { ClosingActionItem(enabled, secondAction, context) }
                scope.item { ClosingOptionItem(context, secondState, enabled) }
            }
        }
    }
}
