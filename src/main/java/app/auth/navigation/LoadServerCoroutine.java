/*
 * Coroutine body that gives a server state its first value. If the state is still null, it takes
 * the server saved in VpnStateStore, or the first entry of Defaults.SERVERS when none is saved. It
 * never suspends, so one invokeSuspend call finishes the work. A server already held in the state
 * is left alone.
 */
package app.auth.navigation;

import app.vpn.Server;

import app.vpn2.VpnStateStore;

import androidx.compose.runtime.MutableState;

import kotlinx.coroutines.CoroutineScope;

import java.util.List;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import app.settings.Defaults;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

public final class LoadServerCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final VpnStateStore repository;
    public final MutableState serverState;

    public LoadServerCoroutine(VpnStateStore vpnStatePrefs, MutableState serverState, Continuation continuation) {
        super(2, continuation);
        this.repository = vpnStatePrefs;
        this.serverState = serverState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each launch gets a fresh instance bound to the new continuation, sharing the same store
        // and state.
        return new LoadServerCoroutine(this.repository, this.serverState, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadServerCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    // Fills an empty server state with the stored server, or the first default one
    @Override
    public final Object invokeSuspend(Object obj) {
        Server server;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resume value carries a failure; on a first start the value is Unit, so
        // this passes.
        ResultKt.throwOnFailure(obj);
        MutableState mutableState = this.serverState;
        if (((Server) mutableState.getValue()) == null) {
            VpnStateStore vpnStateStore = this.repository;
            server = vpnStateStore.getSavedServer();
            if (server == null) {
                List list = Defaults.SERVERS;
                // CollectionsKt.first throws NoSuchElementException if the default list is empty.
                server = (Server) CollectionsKt.first(Defaults.SERVERS);
            }
            mutableState.setValue(server);
        }
        return Unit.INSTANCE;
    }
}
