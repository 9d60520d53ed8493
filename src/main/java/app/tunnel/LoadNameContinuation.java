/*
 * Keeps a name string across suspension of RealVPNManager.loadConfig; resuming stores the result,
 * sets the top bit of stateFlags and re-enters loadConfig with null arguments and this
 * continuation.
 */
package app.tunnel;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadNameContinuation extends ContinuationImpl {
    public String name;
    public Object result;
    public int stateFlags;
    public final RealVPNManager manager;

    public LoadNameContinuation(RealVPNManager realVPNManager, ContinuationImpl baseContinuation) {
        super(baseContinuation);
        this.manager = realVPNManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateFlags |= 0x80000000;
        return this.manager.loadConfig(null, null, this);
    }
}
