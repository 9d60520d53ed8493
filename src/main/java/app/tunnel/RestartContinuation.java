/*
 * Resumption state for RealVPNManager.connectVpn. On resume it saves the result, sets the top bit
 * of stateFlags and calls connectVpn again with null arguments, handing back the suspended marker
 * as is or passing a finished value through ResultWrapper.box.
 */
package app.tunnel;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import base.ResultWrapper;

public final class RestartContinuation extends ContinuationImpl {
    public Object result;
    public int stateFlags;
    public final RealVPNManager manager;

    public RestartContinuation(RealVPNManager realVPNManager, ContinuationImpl baseContinuation) {
        super(baseContinuation);
        this.manager = realVPNManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateFlags |= 0x80000000;
        Object connectResult = this.manager.connectVpn(null, null, this);
        return connectResult == CoroutineSingletons.COROUTINE_SUSPENDED ? connectResult : ResultWrapper.box(connectResult);
    }
}
