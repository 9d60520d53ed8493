package app.tunnel;

import continuation.CoroutineScope;

import coroutines.SuspendLambda;

import continuations.Continuation;

import functions.ComposableContent;

import base.Unit;

import intrinsics.CoroutineSingletons;

import utils.ResultUtils;

/**
 * A two-argument suspend block that deactivates the manager's kill switch and finishes without
 * suspending.
 */
public final class ApplyTunnelAction extends SuspendLambda implements ComposableContent {
    public final RealVPNManager manager;

    public ApplyTunnelAction(RealVPNManager realVPNManager, Continuation continuation) {
        super(2, continuation);
        this.manager = realVPNManager;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each invocation gets a fresh copy bound to its own continuation.
        return new ApplyTunnelAction(this.manager, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ApplyTunnelAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object obj2 = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown before any work is done.
        ResultUtils.throwOnFailure(obj);
        this.manager.deactivateKillSwitch();
        return Unit.INSTANCE;
    }
}
