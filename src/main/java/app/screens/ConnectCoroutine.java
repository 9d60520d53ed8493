/*
 * A coroutine body that, when run in a scope, starts the speed test by handing its SpeedTestState
 * to SpeedTestController.startTest, then finishes with Unit without suspending.
 */
package app.screens;

import app.vpn2.SpeedTestController;

public final class ConnectCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final SpeedTestController repository;
    public final SpeedTestState state;

    public ConnectCoroutine(SpeedTestController speedTestController, SpeedTestState speedTestState, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.repository = speedTestController;
        this.state = speedTestState;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new ConnectCoroutine(repository, state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invoke builds a fresh instance through create and runs it at once, reusing the
        // captured controller and state with the new continuation.
        return ((ConnectCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSuspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the coroutine was resumed with a failure, that failure is rethrown here, so startTest
        // is never reached on that path.
        kotlin.ResultKt.throwOnFailure(result);
        this.repository.startTest(this.state);
        return kotlin.Unit.INSTANCE;
    }
}
