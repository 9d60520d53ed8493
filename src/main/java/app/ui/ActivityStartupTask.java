/*
 * Runs a one-shot coroutine body that asks the DesktopAuthManager singleton to refresh with the
 * captured MainActivity and drops any Exception the refresh throws. invoke builds a fresh copy
 * bound to the supplied continuation through create and runs its body at once. Each launch
 * therefore gets its own instance, and the copies share only the activity reference.
 */
package app.ui;

import com.valtavo.ralnora.MainActivity;

import app.vpn2.DesktopAuthManager;

import kotlin.ResultKt;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

public final class ActivityStartupTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity $activity;

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows the failure if the coroutine is resumed with a failed result, so no refresh is
        // tried in that case.
        ResultKt.throwOnFailure(obj);
        try {
            DesktopAuthManager.Companion.getInstance().refresh(this.$activity);
        } catch (Exception e) {
            // Failures are ignored here.
            e.getMessage();
        }
        // Nothing in this body suspends, so it finishes in one call and returns Unit, never the
        // suspended marker.
        return Unit.INSTANCE;
    }

    public ActivityStartupTask(MainActivity mainActivity, Continuation continuation) {
        // Arity 2 matches the Function2 shape of this lambda, which takes a scope and a
        // continuation.
        super(2, continuation);
        this.$activity = mainActivity;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope argument is ignored; only the activity and the new continuation are carried
        // into the copy.
        return new ActivityStartupTask(this.$activity, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The second argument must be a Continuation, or this cast throws ClassCastException
        // before any work is done.
        ActivityStartupTask task = (ActivityStartupTask) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }
}
