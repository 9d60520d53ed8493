/*
 * Holds a suspended RealVPNManager.connectWithRetry call's values across suspension: a name,
 * filter settings, an exception and two counters. Resuming records the result, sets the top bit of
 * stateFlags and re-enters connectWithRetry with null arguments and this object.
 */
package app.tunnel;

import app.settings.FilterSettings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ConfigLoadContinuation extends ContinuationImpl {
    public String name;
    public FilterSettings settings;
    public Exception error;
    public int count;
    public int index;
    public Object result;
    public int stateFlags;
    public final RealVPNManager manager;

    public ConfigLoadContinuation(RealVPNManager realVPNManager, ContinuationImpl baseContinuation) {
        super(baseContinuation);
        this.manager = realVPNManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateFlags |= 0x80000000;
        return this.manager.connectWithRetry((String) null, (FilterSettings) null, this);
    }
}
