package app.vpn2;

import coroutines.impl.BaseContinuation;

/** Continuation state for {@link DesktopAuthManager#validateSession}. */
public final class DeviceStatusContinuation extends BaseContinuation {
    public String token;
    public Object result;
    public int label;
    public final DesktopAuthManager owner;

    public DeviceStatusContinuation(DesktopAuthManager desktopAuthManager, BaseContinuation baseContinuation) {
        super(baseContinuation);
        this.owner = desktopAuthManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks a resumption, so validateSession continues from label using
        // this object's saved token.
        this.label |= Integer.MIN_VALUE;
        return this.owner.validateSession(this);
    }
}
