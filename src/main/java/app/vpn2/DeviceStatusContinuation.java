/*
 * Stores the token local and the resume result of a suspended validateSession call, and re-enters
 * that method when the coroutine resumes.
 */
package app.vpn2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation state for {@link DesktopAuthManager#validateSession}. */
public final class DeviceStatusContinuation extends ContinuationImpl {
    public String token;
    public Object result;
    public int label;
    public final DesktopAuthManager owner;

    public DeviceStatusContinuation(DesktopAuthManager desktopAuthManager, Continuation baseContinuation) {
        super(baseContinuation);
        this.owner = desktopAuthManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this entry as a resume for the coroutine state machine.
        this.label |= Integer.MIN_VALUE;
        return this.owner.validateSession(this);
    }
}
