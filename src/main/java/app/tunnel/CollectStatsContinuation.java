package app.tunnel;

import sync.FlowState;

import setup.InitCallback;

import coroutines.BaseContinuation;

import continuations.Continuation;

import kotlin.jvm.functions.Function1;

/**
 * Resume frame for InitCallback.await. The sign bit marks a resume, and the result is returned
 * unwrapped.
 */
public final class CollectStatsContinuation extends BaseContinuation {
    public FlowState callback;
    public Function1 flowState;
    public Object result;
    public int stateFlags;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateFlags |= 0x80000000;
        return InitCallback.await(null, null, this);
    }

    public CollectStatsContinuation(Continuation continuation) {
        super(continuation);
    }
}
