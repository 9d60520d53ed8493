/*
 * Resumption state for RealVPNManager.unregisterApp. Resuming stores the result, sets the top bit
 * of stateFlags and re-enters unregisterApp with null arguments; the suspended marker passes
 * through, and any other value is wrapped in a new ResultWrapper.
 */
package app.tunnel;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import base.ResultWrapper;

public final class PauseContinuation extends ContinuationImpl {
    public Object result;
    public int stateFlags;
    public final RealVPNManager manager;

    public PauseContinuation(RealVPNManager realVPNManager, ContinuationImpl baseContinuation) {
        super(baseContinuation);
        this.manager = realVPNManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateFlags |= 0x80000000;
        Object unregisterResult = this.manager.unregisterApp(null, null, this);
        return unregisterResult == CoroutineSingletons.COROUTINE_SUSPENDED ? unregisterResult : new ResultWrapper(unregisterResult);
    }
}
