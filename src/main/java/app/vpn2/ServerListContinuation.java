package app.vpn2;

import java.util.Iterator;
import java.util.Set;

import coroutineimpl.BaseContinuation;

/**
 * Keeps refreshDomains state (start time, seen set, iterator) in fields so it lasts between
 * re-entries.
 */
public final class ServerListContinuation extends BaseContinuation {
    public int label;
    public final BlocklistUpdater owner;
    public Object result;
    public long startMs;
    public Set seen;
    public Iterator iterator;

    public ServerListContinuation(BlocklistUpdater blocklistUpdater, BaseContinuation continuation) {
        super(continuation);
        this.owner = blocklistUpdater;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label, keeps its lower bits, and re-enters refreshDomains with this
        // same object.
        this.label |= Integer.MIN_VALUE;
        return BlocklistUpdater.refreshDomains(this.owner, this);
    }
}
