/*
 * Resumption state for VpnConnection.readStateFromFfi: on resume it records the result, sets the
 * top bit of stateFlags and calls readStateFromFfi again, handing back the suspended marker
 * unchanged or boxing a finished value with ResultWrapper.box.
 */
package app.tunnel;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import base.ResultWrapper;

public final class ObserveContinuation extends ContinuationImpl {
    public Object result;
    public int stateFlags;
    public final VpnConnection connection;

    public ObserveContinuation(VpnConnection vpnConnection, ContinuationImpl baseContinuation) {
        super(baseContinuation);
        this.connection = vpnConnection;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateFlags |= 0x80000000;
        Object state = this.connection.readStateFromFfi(this);
        return state == CoroutineSingletons.COROUTINE_SUSPENDED ? state : ResultWrapper.box(state);
    }
}
