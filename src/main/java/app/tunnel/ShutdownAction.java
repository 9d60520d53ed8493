/*
 * A suspend block over a VpnConnection that flushes pending usage when session seconds are pending
 * and then flushes the session, completing with Unit in one pass.
 */
package app.tunnel;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.ResultKt;

public final class ShutdownAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final VpnConnection connection;

    public ShutdownAction(VpnConnection vpnConnection, Continuation continuation) {
        super(2, continuation);
        this.connection = vpnConnection;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShutdownAction(this.connection, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ShutdownAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object obj2 = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // An exception from either flush is dropped, so shutdown still completes with Unit; a
        // failure in the first flush also skips flushSession.
        try {
            // Pending usage is flushed only when pendingSessionSeconds is set, and always before
            // flushSession runs.
            if (this.connection.pendingSessionSeconds != null) {
                this.connection.flushPendingUsage(null);
            }
            this.connection.flushSession();
        } catch (Exception unused) {
        }
        return Unit.INSTANCE;
    }
}
