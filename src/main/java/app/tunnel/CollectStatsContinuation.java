/*
 * Saved state for a suspended ProduceKt.awaitClose call, with slots for a producer scope and a
 * Function1; on resume it stores the result, sets the top bit of stateFlags and calls awaitClose
 * again with null arguments and itself.
 */
package app.tunnel;

import kotlinx.coroutines.channels.ProducerScope;

import kotlinx.coroutines.channels.ProduceKt;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function1;

public final class CollectStatsContinuation extends ContinuationImpl {
    public ProducerScope callback;
    public Function1 flowState;
    public Object result;
    public int stateFlags;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateFlags |= 0x80000000;
        return ProduceKt.awaitClose(null, null, this);
    }

    public CollectStatsContinuation(Continuation continuation) {
        super(continuation);
    }
}
