/*
 * A one-shot coroutine body, bound to the application object, that builds a TrainingScheduler for
 * it and calls scheduleAll once. Any exception from construction or scheduling is caught and
 * dropped, so the coroutine completes normally with Unit.
 */
package app.ui;

import com.valtavo.ralnora.VPNApplication;
import com.valtavo.ralnora.ml.training.TrainingScheduler;

public final class TrainingScheduleInit extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final VPNApplication $this_onCreate;

    public TrainingScheduleInit(VPNApplication vPNApplication, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$this_onCreate = vPNApplication;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // Each start gets a new instance holding the same application.
        return new TrainingScheduleInit(this.$this_onCreate, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((TrainingScheduleInit) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failure the coroutine was resumed with, before any scheduling work begins.
        kotlin.ResultKt.throwOnFailure(obj);
        try {
            // The scheduler is not kept, so a new one is built on every run.
            new TrainingScheduler(this.$this_onCreate).scheduleAll();
        } catch (Exception e) {
            e.getMessage();
        }
        return kotlin.Unit.INSTANCE;
    }
}
