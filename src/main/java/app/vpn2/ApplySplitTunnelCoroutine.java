/*
 * A coroutine body that saves a routing rule through the manager's settings repository and then
 * starts the periodic task of the VPN connection for the manager's context. The body never
 * suspends, so invoke finishes all the work before it returns Unit. The constructor sets the
 * manager and rule once, and create copies them into each new instance.
 */
package app.vpn2;

import android.os.Trace;

import app.tunnel.VpnConnection;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import routing.RoutingRule;
import kotlin.Unit;

/**
 * Saves the routing rule and then calls {@link VpnConnection#startPeriodicTask} on the
 * connection, inside a trace section. Exceptions from both steps are ignored.
 */
public final class ApplySplitTunnelCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SplitTunnelManager owner;
    public final RoutingRule config;

    public ApplySplitTunnelCoroutine(SplitTunnelManager splitTunnelManager, RoutingRule routingRule, Continuation continuation) {
        super(2, continuation);
        this.owner = splitTunnelManager;
        this.config = routingRule;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ApplySplitTunnelCoroutine(this.owner, this.config, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ApplySplitTunnelCoroutine coroutine = (ApplySplitTunnelCoroutine) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // The body runs directly on the calling thread, and its result is dropped in favour of
        // Unit.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        SplitTunnelManager splitTunnelManager = this.owner;
        RoutingRule routingRule = this.config;
        try {
            // Tracing is wrapped separately, so a failure to open the section cannot stop the
            // save.
            Trace.beginSection("SplitTunnel:ApplyAndReconnect");
        } catch (Exception unused) {
        }
        try {
            // If save throws an Exception, the periodic task is never started and the failure is
            // swallowed.
            splitTunnelManager.settingsRepository.save(routingRule);
            VpnConnection.Companion.getInstance(splitTunnelManager.context).startPeriodicTask();
        } catch (Exception unused2) {
        } catch (Throwable th) {
            try {
                Trace.endSection();
            } catch (Exception unused3) {
            }
            throw th;
        }
        try {
            // The section is closed on the normal path and on the swallowed-Exception path, so
            // every begin gets its matching end.
            Trace.endSection();
        } catch (Exception unused4) {
        }
        return Unit.INSTANCE;
    }
}
