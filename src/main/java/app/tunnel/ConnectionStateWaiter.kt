/*
 * Makes the connect attempt. If a pending request with a different seq exists, it adopts that
 * request, republishes its server and options, and resyncs the service first. Any exception yields
 * false.
 */
package app.tunnel

import kotlin.jvm.internal.Ref

suspend fun VpnConnection.awaitConnectionState(state: Ref.ObjectRef<DesiredConnection?>): Boolean {
    return try {
        val pending = pendingRequest.get()
        if (pending != null && pending.seq != state.element!!.seq) {
            val previousServer = pending.server
            // The shared reference is updated so the caller reports on the adopted request.
            state.element = pending
            serverFlow.value = previousServer
            connectedServerId = previousServer.serverId
            options = pending.options
            startVpnService("com.valtavo.ralnora.SYNC_STATE", connectedServerId, options)
        }
        val r = vpnManager.connectVpn(state.element!!.server.serverId, state.element!!.options)
        r.isSuccess
    } catch (e: Exception) {
        false
    }
}
