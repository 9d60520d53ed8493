/*
 * Runs as one coroutine step that loads the connection history and two byte totals from a
 * ConnectionHistoryStore into three Compose states. itemsState receives the list, durationState
 * the total bytes down and totalState the total bytes up. create gives each run a new job with the
 * same captured values, and invoke runs it through invokeSuspend. Nothing suspends, and nothing
 * here switches threads, so the store is read on whatever thread runs this step.
 */
package app.screens;

import androidx.compose.runtime.MutableState;

import app.vpn2.ConnectionHistoryStore;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;


import java.util.List;

/**
 * Effect body that loads the connection history and the traffic totals into the given states.
 */
public final class UsageLoadJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ConnectionHistoryStore repository;
    /**
     * Receives the List returned by getHistory, and the cast that reads it back expects a List.
     */
    public final MutableState itemsState;
    /**
     * Holds the download total as a boxed Long, whatever its name suggests.
     */
    public final MutableState durationState;
    public final MutableState totalState;

    public UsageLoadJob(ConnectionHistoryStore repository, MutableState itemsState,
            MutableState durationState, MutableState totalState,
            Continuation completion) {
        // Arity 2 matches the (scope, continuation) shape of invoke.
        super(2, completion);
        this.repository = repository;
        this.itemsState = itemsState;
        this.durationState = durationState;
        this.totalState = totalState;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        return new UsageLoadJob(repository, itemsState, durationState, totalState, completion);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return ((UsageLoadJob) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object $result) {
        CoroutineSingletons $COROUTINE_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;

        kotlin.ResultKt.throwOnFailure($result);
        ConnectionHistoryStore store = repository;
        List history = store.getHistory();
        // The history is set before the totals, so observers can see the new list together with
        // the old totals for a moment.
        itemsState.setValue(history);
        int size = ((List) itemsState.getValue()).size();
        Long totalBytesDown = store.getTotalBytesDown();
        // A null total is stored as is, but reading it back through Number.longValue would then
        // throw.
        durationState.setValue(totalBytesDown);
        Long totalBytesUp = store.getTotalBytesUp();
        totalState.setValue(totalBytesUp);
        long value = ((Number) durationState.getValue()).longValue();
        long value2 = ((Number) totalState.getValue()).longValue();

        return Unit.INSTANCE;
    }
}
