/*
 * A suspend block over a VpnConnection that, when run, marks the connection Disconnected and then
 * flushes pending usage with a zero value, completing with Unit without suspending.
 */
package app.tunnel;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.ResultKt;

public final class DisconnectAction2 extends SuspendLambda implements Function2<Object, Object, Object> {
    public final VpnConnection connection;

    public DisconnectAction2(VpnConnection vpnConnection, Continuation continuation) {
        super(2, continuation);
        this.connection = vpnConnection;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DisconnectAction2(this.connection, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DisconnectAction2) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object obj2 = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The state is set before the usage flush, so it already reads Disconnected even if the
        // flush that follows throws.
        this.connection.setState(ConnectionState.Disconnected);
        VpnConnection vpnConnection = this.connection;
        // Passes a boxed zero, whereas ResetStatsAction passes null to the same method.
        vpnConnection.flushPendingUsage(new Long(0L));
        return Unit.INSTANCE;
    }
}
