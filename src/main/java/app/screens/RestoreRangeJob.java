/*
 * Runs as one coroutine step that copies two byte totals out of a RealTimeStats, but only when
 * active is true. The download total goes into startState and the upload total into endState. When
 * active is false, neither state changes. create copies the captured values into a new job, invoke
 * runs it through invokeSuspend, and nothing suspends.
 */
package app.screens;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import app.tunnel.RealTimeStats;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

public final class RestoreRangeJob extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Fixed when the job is built. A false value makes the whole run do nothing.
     */
    public final boolean active;
    /**
     * Must hold a RealTimeStats, or the cast throws. It is read once per field, so each total
     * comes from the object the state holds at that read.
     */
    public final State rangeState;
    public final MutableState startState;
    public final MutableState endState;

    public RestoreRangeJob(boolean active, State rangeState, MutableState startState, MutableState endState, Continuation completion) {
        // Arity 2 matches the (scope, continuation) shape of invoke.
        super(2, completion);
        this.active = active;
        this.rangeState = rangeState;
        this.startState = startState;
        this.endState = endState;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        return new RestoreRangeJob(active, rangeState, startState, endState, completion);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return ((RestoreRangeJob) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object $result) {
        CoroutineSingletons $COROUTINE_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure($result);

        if (active) {
            Long totalDownloadBytes = ((RealTimeStats) rangeState.getValue()).totalDownloadBytes;
            startState.setValue(totalDownloadBytes);
            Long totalUploadBytes = ((RealTimeStats) rangeState.getValue()).totalUploadBytes;
            // endState gets the upload total and startState the download total. Both are boxed
            // Long values copied as they are.
            endState.setValue(totalUploadBytes);
        }
        return Unit.INSTANCE;
    }
}
