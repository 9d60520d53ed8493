/*
 * A coroutine body that, once launched, calls SpeedTestController.startTest with its
 * SpeedTestState and completes with Unit without suspending; it does the same work as
 * ConnectCoroutine.
 */
package app.screens;

import app.vpn2.SpeedTestController;

public final class RefreshCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final SpeedTestController repository;
    public final SpeedTestState state;

    public RefreshCoroutine(SpeedTestController speedTestController, SpeedTestState speedTestState, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.repository = speedTestController;
        this.state = speedTestState;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // Copies the captured controller and state into a new instance bound to the given
        // continuation, so each run starts from a fresh object.
        return new RefreshCoroutine(repository, state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RefreshCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSuspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown here, and startTest is skipped.
        kotlin.ResultKt.throwOnFailure(result);
        this.repository.startTest(this.state);
        return kotlin.Unit.INSTANCE;
    }
}
