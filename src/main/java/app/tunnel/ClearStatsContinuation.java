/*
 * Saved state for a suspended call of RealVPNManager.tearDownAfterListeningFails: on resume it
 * keeps the result, sets the top bit of stateFlags and re-enters that method with the manager and
 * itself.
 */
package app.tunnel;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ClearStatsContinuation extends ContinuationImpl {
    public Object result;
    public int stateFlags;
    public final RealVPNManager manager;

    public ClearStatsContinuation(RealVPNManager realVPNManager, ContinuationImpl baseContinuation) {
        super(baseContinuation);
        this.manager = realVPNManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateFlags |= 0x80000000;
        return RealVPNManager.tearDownAfterListeningFails(this.manager, this);
    }
}
