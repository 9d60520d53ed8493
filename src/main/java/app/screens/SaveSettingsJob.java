/*
 * Follows the same save-then-restart path as AutoConnectSyncJob, without the prompt resets. It
 * reads the enabled Boolean and the AutoConnectMode from two states and passes them to
 * ConnectionController.saveSettings. It then restarts the AutoConnectManager held in
 * VpnAppDialogs.instance. create gives each run a new job with the same captured values, invoke
 * runs it through invokeSuspend, and nothing suspends.
 */
package app.screens;

import androidx.compose.runtime.MutableState;

import app.connection.ConnectionController;
import app.connection.AutoConnectMode;
import app.ui.VpnAppDialogs;
import autoconnect.AutoConnectManager;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

/**
 * Effect body that saves the AutoConnect settings and restarts the auto-connect manager.
 */
public final class SaveSettingsJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ConnectionController controller;
    public final MutableState enabledState;
    /**
     * Must hold an AutoConnectMode, or the cast throws before anything is saved.
     */
    public final MutableState stateHolder;

    public SaveSettingsJob(ConnectionController controller, MutableState enabledState,
            MutableState stateHolder, Continuation completion) {
        // Arity 2 matches the (scope, continuation) pair handed to invoke.
        super(2, completion);
        this.controller = controller;
        this.enabledState = enabledState;
        this.stateHolder = stateHolder;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        return new SaveSettingsJob(controller, enabledState, stateHolder, completion);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return ((SaveSettingsJob) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object $result) {
        CoroutineSingletons $COROUTINE_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failure passed in on resumption before either state is read.
        kotlin.ResultKt.throwOnFailure($result);
        boolean enabled = (Boolean) enabledState.getValue();
        AutoConnectMode state = (AutoConnectMode) stateHolder.getValue();
        // Saving always comes before the manager is restarted. A null enabledState value throws on
        // unboxing first.
        controller.saveSettings(enabled, state);
        // The static field is read once, so the null check and the restart use the same reference.
        AutoConnectManager dialogManager = VpnAppDialogs.instance;
        // The manager may not exist; restarting is then skipped.
        if (dialogManager != null) {
            dialogManager.restart();
        }
        return Unit.INSTANCE;
    }
}
