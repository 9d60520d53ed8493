/*
 * A suspend block over a VpnConnection that, when launched in a scope, calls flushSession once and
 * completes with Unit; it has no suspension point, so it finishes in a single invokeSuspend pass.
 */
package app.tunnel;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.ResultKt;

public final class RefreshStatsAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final VpnConnection connection;

    public RefreshStatsAction(VpnConnection vpnConnection, Continuation continuation) {
        super(2, continuation);
        this.connection = vpnConnection;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RefreshStatsAction(this.connection, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invocation creates a new instance tied to the supplied continuation and runs it at
        // once with Unit as the starting result.
        return ((RefreshStatsAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object obj2 = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        this.connection.flushSession();
        return Unit.INSTANCE;
    }
}
