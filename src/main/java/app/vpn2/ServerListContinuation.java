/*
 * Holds the state of a suspended BlocklistUpdater.refreshDomains call, including its start time,
 * seen set and iterator. On resume it stores the result, sets label's sign bit to mark a
 * resumption, and re-enters refreshDomains with itself.
 */
package app.vpn2;

import java.util.Iterator;
import java.util.Set;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ServerListContinuation extends ContinuationImpl {
    public int label;
    public final BlocklistUpdater owner;
    public Object result;
    public long startMs;
    public Set seen;
    public Iterator iterator;

    public ServerListContinuation(BlocklistUpdater blocklistUpdater, Continuation continuation) {
        super(continuation);
        this.owner = blocklistUpdater;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.refreshDomains(this);
    }
}
