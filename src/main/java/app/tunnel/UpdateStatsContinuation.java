/*
 * Keeps enabled and force flags across suspension of RealVPNManager.setLockdown; resuming saves
 * the result, sets the top bit of stateFlags and re-enters the static setLockdown with the
 * manager, two false flags and this continuation.
 */
package app.tunnel;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UpdateStatsContinuation extends ContinuationImpl {
    public boolean enabled;
    public boolean force;
    public Object result;
    public int stateFlags;
    public final RealVPNManager manager;

    public UpdateStatsContinuation(RealVPNManager realVPNManager, ContinuationImpl baseContinuation) {
        super(baseContinuation);
        this.manager = realVPNManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateFlags |= 0x80000000;
        return RealVPNManager.setLockdown(this.manager, false, false, this);
    }
}
