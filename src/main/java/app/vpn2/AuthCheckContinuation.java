package app.vpn2;

import android.content.Context;

import coroutines.impl.BaseContinuation;

/** Continuation state for {@link DesktopAuthManager#restoreSession}. */
public final class AuthCheckContinuation extends BaseContinuation {
    public Context context;
    public String token;
    public String deviceId;
    public Object result;
    public int label;
    public final DesktopAuthManager owner;

    public AuthCheckContinuation(DesktopAuthManager desktopAuthManager, BaseContinuation baseContinuation) {
        super(baseContinuation);
        this.owner = desktopAuthManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this as a resumption, so restoreSession continues from label
        // using these fields instead of starting over.
        this.label |= Integer.MIN_VALUE;
        return this.owner.restoreSession(null, this);
    }
}
