/*
 * A coroutine body that starts a second coroutine in the update manager's own scope to run a new
 * ConnectionMutexTask, and then returns at once. That work is therefore not a child of the scope
 * that ran StartupJob, and it is cancelled only with the manager's coroutineScope.
 */
package app.ui;

import app.update.ConnectionMutexTask;
import app.update.UpdateManager;

public final class StartupJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final UpdateManager $viewModel;

    public StartupJob(UpdateManager updateManager, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$viewModel = updateManager;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // Builds a new instance for each start, carrying the same manager.
        return new StartupJob(this.$viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StartupJob) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        UpdateManager updateManager = this.$viewModel;
        // Uses launch rather than a direct call, so this body never suspends and finishes before
        // the task does.
        kotlinx.coroutines.BuildersKt.launch(updateManager.coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<? super kotlin.Unit>, Object>) (s, cont) -> new ConnectionMutexTask(updateManager).run(cont));
        return kotlin.Unit.INSTANCE;
    }
}
