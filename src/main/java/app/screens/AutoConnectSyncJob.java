/*
 * Runs as one coroutine step that saves the AutoConnect settings and then resets and restarts the
 * shared AutoConnectManager. It reads the enabled flag and the AutoConnectMode from two Compose
 * states and passes both to ConnectionController.saveSettings. It then clears the prompt fields of
 * the manager in VpnAppDialogs.instance and calls restart on it. The constructor captures the
 * values, create copies them into a fresh job for each run, and invoke goes straight to
 * invokeSuspend. Nothing in the body suspends, so one call does all the work and returns Unit.
 */
package app.screens;

import android.util.Log;

import androidx.compose.runtime.MutableState;

import app.connection.ConnectionController;
import app.connection.AutoConnectMode;
import app.tunnel.RealVPNManager;
import app.ui.VpnAppDialogs;
import autoconnect.AutoConnectManager;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

/**
 * Effect body that saves the AutoConnect settings to the controller, clears the
 * auto-connect manager's prompt state and restarts the manager.
 */
public final class AutoConnectSyncJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ConnectionController controller;
    /**
     * Picks the branch in invokeSuspend. Both branches leave lastPromptTime at 0 and promptActive
     * false.
     */
    public final boolean autoConnectEnabled;
    /**
     * Used only to ask isTunnelUp, and only when autoConnectEnabled is true.
     */
    public final RealVPNManager autoConnectPrefs;
    /**
     * Must hold a Boolean. A null value throws on unboxing before anything is saved.
     */
    public final MutableState enabledState;
    /**
     * Must hold an AutoConnectMode, or the cast throws before saving.
     */
    public final MutableState connectionStateHolder;

    public AutoConnectSyncJob(ConnectionController controller, boolean autoConnectEnabled,
                              RealVPNManager autoConnectPrefs, MutableState enabledState,
            MutableState connectionStateHolder, Continuation completion) {
        // Arity 2 matches the (scope, continuation) shape that invoke receives.
        super(2, completion);
        this.controller = controller;
        this.autoConnectEnabled = autoConnectEnabled;
        this.autoConnectPrefs = autoConnectPrefs;
        this.enabledState = enabledState;
        this.connectionStateHolder = connectionStateHolder;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        // Each run gets a new job with the same captured values. The value argument is not used.
        return new AutoConnectSyncJob(controller, autoConnectEnabled, autoConnectPrefs,
                enabledState, connectionStateHolder, completion);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return ((AutoConnectSyncJob) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object $result) {
        CoroutineSingletons $COROUTINE_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failure handed in on resumption before any state is read.
        kotlin.ResultKt.throwOnFailure($result);

        boolean enabled = (Boolean) enabledState.getValue();
        AutoConnectMode state = (AutoConnectMode) connectionStateHolder.getValue();
        // Saving comes before any manager field is touched, so if saveSettings throws, the manager
        // is left as it was.
        controller.saveSettings(enabled, state);

        if (autoConnectEnabled) {
            boolean isRealTunnelUp = autoConnectPrefs.isTunnelUp();
            // VpnAppDialogs.instance may be null, so every access is guarded and the manager is
            // read again before restarting.
            AutoConnectManager dialogManager = VpnAppDialogs.instance;
            if (dialogManager != null) {
                if (isRealTunnelUp) {
                    dialogManager.promptActive = true;
                } else {
                    dialogManager.promptActive = false;
                }
            }
            // This block runs right after the previous one, so promptActive ends false here
            // whatever isTunnelUp returned.
            if (dialogManager != null) {
                dialogManager.lastPromptTime = 0L;
                dialogManager.promptActive = false;
            }
        } else {
            AutoConnectManager dialogManager = VpnAppDialogs.instance;
            if (dialogManager != null) {
                // Resets the same two fields as the enabled branch, so the manager ends in the
                // same prompt state on either path.
                dialogManager.lastPromptTime = 0L;
                dialogManager.promptActive = false;
            }
            // This message is logged only when AutoConnect is off.
            Log.i("SettingsScreen", "\uD83D\uDED1 AutoConnect disabled - all flags cleared");
        }

        // The manager is restarted whether AutoConnect is on or off, and only after the settings are
        // saved.
        AutoConnectManager dialogManager = VpnAppDialogs.instance;
        if (dialogManager != null) {
            dialogManager.restart();
        }

        return Unit.INSTANCE;
    }
}
