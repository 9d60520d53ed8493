/*
 * Handles a boolean toggle in one of two ways, chosen by the constructor used. Mode 0 stores the
 * value and launches AutoConnectSyncJob. Mode 1 stores the value, switches the kill switch in
 * RealVPNManager inside a trace section, then launches InsertActivityEventJob to record the change
 * for the current user. The viewModel field holds a ConnectionController in mode 0 and a
 * StatsDatabase in mode 1.
 */
package app.screens;

import android.os.Build;
import android.os.Trace;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function1;
import app.vpn.model.DeviceInfo;
import app.tunnel.RealVPNManager;
import app.vpn2.StatsDatabase;
import app.connection.ConnectionController;

public final class KillSwitchToggle implements Function1 {
    public final kotlinx.coroutines.CoroutineScope scope;
    public final MutableState state;
    public final Object viewModel;
    public final RealVPNManager manager;
    /**
     * Cast to MutableState in mode 0; in mode 1 it is read for the current user's DeviceInfo.
     */
    public final State stateB;
    public final int mode; // 0 = AutoConnect handler, 1 = KillSwitch handler

    public KillSwitchToggle(kotlinx.coroutines.CoroutineScope scope, MutableState state, ConnectionController viewModel,
                     RealVPNManager manager, MutableState stateB) {
        this.mode = 0;
        this.scope = scope;
        this.state = state;
        this.viewModel = viewModel;
        this.manager = manager;
        this.stateB = stateB;
    }

    public KillSwitchToggle(RealVPNManager manager, kotlinx.coroutines.CoroutineScope scope, MutableState state,
                     State stateB, StatsDatabase viewModel) {
        this.mode = 1;
        this.manager = manager;
        this.scope = scope;
        this.state = state;
        this.stateB = stateB;
        this.viewModel = viewModel;
    }

    @Override
    public Object invoke(Object value) {
        boolean enabled = ((Boolean) value).booleanValue();
        switch (mode) {
            case 0: {
                // The state holds the new value before AutoConnectSyncJob is launched.
                this.state.setValue(enabled);
                kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new AutoConnectSyncJob((ConnectionController) this.viewModel, enabled, this.manager, this.state, (MutableState) this.stateB, null));
                return kotlin.Unit.INSTANCE;
            }
            default: {
                // The state is updated before the manager is touched, so it shows the requested
                // value even when the change below is not applied or throws.
                this.state.setValue(Boolean.valueOf(enabled));
                RealVPNManager manager = this.manager;
                try {
                    Trace.beginSection("KillSwitch:SetEnabled");
                    try {
                        // Disabling always goes ahead. Enabling goes ahead only when
                        // isKillSwitchAvailable() returns true; otherwise the manager is left as
                        // it was.
                        if (!enabled || RealVPNManager.isKillSwitchAvailable()) {
                            manager.setKillSwitchEnabled(enabled);
                            try {
                                // Trace.setCounter exists from API 29 (Q). The counter reads 1
                                // when enabled and 0 when disabled, and any failure here is
                                // ignored.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    Trace.setCounter("KillSwitch.Enabled", enabled ? 1 : 0);
                                }
                            } catch (Exception e) {}
                            if (enabled) {
                                // The block decision is stored in both lastShouldBlock and
                                // blocking, watching starts, and applyBlocking runs only if the
                                // decision was true. For example, shouldBlock false leaves
                                // blocking off but watching on.
                                boolean shouldBlock = manager.checkShouldBlock();
                                manager.lastShouldBlock = shouldBlock;
                                manager.blocking = shouldBlock;
                                manager.startWatching();
                                manager.refresh();
                                if (shouldBlock) {
                                    manager.applyBlocking();
                                }
                            } else {
                                // blocking is cleared first, so applyBlocking runs with it off
                                // once watching has stopped.
                                manager.blocking = false;
                                manager.stopWatching();
                                manager.applyBlocking();
                            }
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    } finally {
                        // Placed in finally so the section opened by beginSection is closed even
                        // when the steps above throw.
                        Trace.endSection();
                    }
                } catch (Exception e) {
                    // Tracing failed: apply the same change without a trace section
                    try {
                        if (!enabled || RealVPNManager.isKillSwitchAvailable()) {
                            manager.setKillSwitchEnabled(enabled);
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    Trace.setCounter("KillSwitch.Enabled", enabled ? 1 : 0);
                                }
                            } catch (Exception e1) {}
                            if (enabled) {
                                boolean shouldBlock = manager.checkShouldBlock();
                                manager.lastShouldBlock = shouldBlock;
                                manager.blocking = shouldBlock;
                                manager.startWatching();
                                manager.refresh();
                                if (shouldBlock) {
                                    manager.applyBlocking();
                                }
                            } else {
                                manager.blocking = false;
                                manager.stopWatching();
                                manager.applyBlocking();
                            }
                        }
                    } catch (Exception e1) {
                        e1.getMessage();
                    }
                }
                DeviceInfo info = (DeviceInfo) this.stateB.getValue();
                // A null DeviceInfo logs the event under "unknown".
                String userId = info != null ? info.userId : "unknown";
                StatsDatabase database = (StatsDatabase) this.viewModel;
                // The event is launched whether or not the manager change was applied. For enabled
                // == true it carries kill_switch_enabled and "Kill Switch enabled".
                kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new InsertActivityEventJob(database, userId,
                        enabled ? "kill_switch_enabled" : "kill_switch_disabled",
                        "Kill Switch ".concat(enabled ? "enabled" : "disabled")));
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
