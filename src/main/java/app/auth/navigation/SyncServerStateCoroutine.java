package app.auth.navigation;

import R3.Server;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import I4.CoroutineScope;

import j4.Unit;

import n4.Continuation;

import o4.CoroutineSingletons;

import p4.SuspendLambda;

import w4.ComposableContent;

import W5.ResultUtils;

public final class SyncServerStateCoroutine extends SuspendLambda implements ComposableContent {
    public final State selectedServer;
    public final MutableState serverState;

    /**
     * The mutable target comes first and the source State second, the reverse of the field order.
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

    @Override // w4.ComposableContent
    public final Object invoke(Object obj, Object obj2) {
        return ((SyncServerStateCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(obj);
        // Unlike LoadServerCoroutine, this always overwrites serverState, and a null selection
        // clears it.
        this.serverState.setValue((Server) this.selectedServer.getValue());
        return Unit.INSTANCE;
    }
}
