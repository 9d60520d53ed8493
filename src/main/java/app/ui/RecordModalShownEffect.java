/*
 * A coroutine body that stores the current wall-clock time in the update manager's preferences
 * under last_update_modal_shown_ms. VpnAppContent runs it as a LaunchedEffect when it shows the
 * update-available dialog, and it reads the same key to hold that dialog back.
 */
package app.ui;

import app.update.UpdateManager;

public final class RecordModalShownEffect extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final UpdateManager $viewModel;

    public RecordModalShownEffect(UpdateManager updateManager, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$viewModel = updateManager;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new RecordModalShownEffect(this.$viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RecordModalShownEffect) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the next getLong on the same prefs already sees this time.
        this.$viewModel.prefs.edit().putLong("last_update_modal_shown_ms", System.currentTimeMillis()).apply();
        return kotlin.Unit.INSTANCE;
    }
}
