/*
 * Coroutine body that copies the current value of a read-only selected-server State into a
 * MutableState, null included. It has no suspension point, so one invokeSuspend call completes it
 * and returns Unit.
 */
package app.auth.navigation;

import app.vpn.Server;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

public final class SyncServerStateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final State selectedServer;
    public final MutableState serverState;

    /**
     * The MutableState comes first in the arguments but is stored in serverState, and create
     * passes it back in the same order.
     */
    public SyncServerStateCoroutine(MutableState mutableState, State state, Continuation continuation) {
        super(2, continuation);
        this.selectedServer = state;
        this.serverState = mutableState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        State state = this.selectedServer;
        return new SyncServerStateCoroutine(this.serverState, state, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((SyncServerStateCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failure delivered as the resume value before the state is written.
        ResultKt.throwOnFailure(obj);
        this.serverState.setValue((Server) this.selectedServer.getValue());
        return Unit.INSTANCE;
    }
}
