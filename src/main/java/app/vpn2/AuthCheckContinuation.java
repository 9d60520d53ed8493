/*
 * Stores the saved locals and the resume result of a suspended restoreSession call, and re-enters
 * that method when the coroutine resumes.
 */
package app.vpn2;

import android.content.Context;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation state for {@link DesktopAuthManager#restoreSession}. */
public final class AuthCheckContinuation extends ContinuationImpl {
    public Context context;
    public String token;
    public String deviceId;
    public Object result;
    public int label;
    public final DesktopAuthManager owner;

    public AuthCheckContinuation(DesktopAuthManager desktopAuthManager, Continuation baseContinuation) {
        super(baseContinuation);
        this.owner = desktopAuthManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label, the flag Kotlin's coroutine state machines check to tell a
        // resume from a fresh call. Saved state lives here, so null is passed as the first
        // argument.
        this.label |= Integer.MIN_VALUE;
        return this.owner.restoreSession(null, this);
    }
}
