/*
 * Resumption state for VpnConnection.disconnectTunnel, carrying a TraceScope slot. When resumed it
 * saves the result, sets the top bit of stateFlags and calls disconnectTunnel again, returning the
 * suspended marker as is and any finished value through ResultWrapper.box.
 */
package app.tunnel;

import app.launcher.TraceScope;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import base.ResultWrapper;

public final class LoadConfigContinuation extends ContinuationImpl {
    public TraceScope scope;
    public Object result;
    public int stateFlags;
    public final VpnConnection connection;

    public LoadConfigContinuation(VpnConnection vpnConnection, ContinuationImpl baseContinuation) {
        super(baseContinuation);
        this.connection = vpnConnection;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateFlags |= 0x80000000;
        Object disconnectResult = this.connection.disconnectTunnel(this);
        return disconnectResult == CoroutineSingletons.COROUTINE_SUSPENDED ? disconnectResult : ResultWrapper.box(disconnectResult);
    }
}
