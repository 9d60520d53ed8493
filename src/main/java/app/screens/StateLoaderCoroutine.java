/*
 * Coroutine body that loads AutoConnectSettings from the ConnectionController and copies them into
 * two Compose states. Create clones the coroutine with the same controller and states for a new
 * continuation. Invoke builds such a clone and runs its body once. The body has no suspension
 * point, so load runs to completion inside that single invokeSuspend call.
 */
package app.screens;

import androidx.compose.runtime.MutableState;

import app.connection.ConnectionController;
import app.connection.AutoConnectSettings;

public final class StateLoaderCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final ConnectionController repository;
    public final MutableState loading;
    public final MutableState result;

    public StateLoaderCoroutine(ConnectionController repository, MutableState loading, MutableState result, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.repository = repository;
        this.loading = loading;
        this.result = result;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        MutableState loadingState = this.loading;
        MutableState resultState = this.result;
        return new StateLoaderCoroutine(this.repository, loadingState, resultState, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        StateLoaderCoroutine coroutine = (StateLoaderCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object data) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine is resumed with a failure result, before any load happens.
        kotlin.ResultKt.throwOnFailure(data);
        AutoConnectSettings state = repository.load();
        Boolean connected = state.enabled;
        // The first state receives the enabled flag. It is written before the mode reaches the
        // second state.
        this.loading.setValue(connected);
        this.result.setValue(state.mode);
        return kotlin.Unit.INSTANCE;
    }
}
