package app.screens;

import androidx.compose.runtime.MutableState;

import app.connection.ConnectionController;
import app.connection.ConnectionState2;

/**
 * Loads the connection state once and publishes it into two state holders.
 */
public final class StateLoaderCoroutine extends p4.i_2 implements w4.d {
    public final ConnectionController repository;
    public final MutableState loading;
    public final MutableState result;

    public StateLoaderCoroutine(ConnectionController repository, MutableState loading, MutableState result, n4.d continuation) {
        super(2, continuation);
        this.repository = repository;
        this.loading = loading;
        this.result = result;
    }

    /**
     * Each start gets a fresh instance carrying the same repository and state holders.
     */
    @Override
    public final n4.d create(Object value, n4.d continuation) {
        MutableState loadingState = this.loading;
        MutableState resultState = this.result;
        return new StateLoaderCoroutine(this.repository, loadingState, resultState, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // invokeSuspend never suspends here, so its return value is not inspected.
        StateLoaderCoroutine coroutine = (StateLoaderCoroutine) create((I4.C_2) scope, (n4.d) continuation);
        j4.C_2 unit = j4.C_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object data) {
        o4.a_2 suspended = o4.a_2.COROUTINE_SUSPENDED;
        W5.d.X(data);
        // Both states are filled from this one load, so they always describe the same snapshot.
        ConnectionState2 state = repository.load();
        Boolean connected = state.connected;
        this.loading.setValue(connected);
        this.result.setValue(state.details);
        return j4.C_2.a;
    }
}
