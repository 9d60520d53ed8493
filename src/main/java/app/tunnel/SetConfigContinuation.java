/*
 * Carries a SessionParams value and an enabled flag across suspension of RealVPNManager.setConfig;
 * resuming saves the result, sets the top bit of stateFlags and re-enters setConfig with null,
 * false and this continuation.
 */
package app.tunnel;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SetConfigContinuation extends ContinuationImpl {
    public SessionParams params;
    public boolean enabled;
    public Object result;
    public int stateFlags;
    public final RealVPNManager manager;

    public SetConfigContinuation(RealVPNManager realVPNManager, ContinuationImpl baseContinuation) {
        super(baseContinuation);
        this.manager = realVPNManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateFlags |= 0x80000000;
        return this.manager.setConfig(null, false, this);
    }
}
