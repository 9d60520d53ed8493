/*
 * Resumption state for RealVPNManager.runEstablishmentLoop: resuming stores the result, sets the
 * top bit of stateFlags and re-enters the loop with both flags false and this continuation; the
 * suspended marker is returned directly and any other value inside a new ResultWrapper.
 */
package app.tunnel;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import base.ResultWrapper;

public final class ResumeContinuation extends ContinuationImpl {
    public Object result;
    public int stateFlags;
    public final RealVPNManager manager;

    public ResumeContinuation(RealVPNManager realVPNManager, ContinuationImpl baseContinuation) {
        super(baseContinuation);
        this.manager = realVPNManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateFlags |= 0x80000000;
        Object loopResult = this.manager.runEstablishmentLoop(false, false, this);
        return loopResult == CoroutineSingletons.COROUTINE_SUSPENDED ? loopResult : new ResultWrapper(loopResult);
    }
}
