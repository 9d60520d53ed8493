/*
 * A no-argument handler with two behaviours, chosen by the constructor used. Mode 0 launches
 * NetworkStatusUpdater in the given scope with the context and three states. Mode 1 stores an
 * AutoConnectMode in stateA and then launches SaveSettingsJob. The context and stateC fields
 * change type with the mode, and invoke casts them to match.
 */
package app.screens;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import app.connection.ConnectionController;
import app.connection.AutoConnectMode;

public final class InitActionCallback implements kotlin.jvm.functions.Function0 {
    /**
     * A Context in mode 0 and an AutoConnectMode in mode 1.
     */
    public final Object context;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final MutableState stateA;
    public final MutableState stateB;
    /**
     * Holds a MutableState in mode 0 and a ConnectionController in mode 1.
     */
    public final Object stateC;
    public final int mode; // 0 = launch NetworkStatusUpdater, other = store state and launch SaveSettingsJob

    public InitActionCallback(kotlinx.coroutines.CoroutineScope scope, Context context, MutableState stateA, MutableState stateB, MutableState stateC) {
        this.mode = 0;
        this.scope = scope;
        this.context = context;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
    }

    /**
     * Here the fourth argument becomes stateC and the fifth becomes stateB, the reverse of the
     * mode 0 constructor.
     */
    public InitActionCallback(AutoConnectMode context, kotlinx.coroutines.CoroutineScope scope, MutableState stateA, ConnectionController stateC, MutableState stateB) {
        this.mode = 1;
        this.context = context;
        this.scope = scope;
        this.stateA = stateA;
        this.stateC = stateC;
        this.stateB = stateB;
    }

    @Override
    public Object invoke() {
        switch (mode) {
            case 0: {
                MutableState stateB = this.stateB;
                MutableState stateC = (MutableState) this.stateC;
                Context context = (Context) this.context;
                MutableState stateA = this.stateA;
                // Returns the launched Job, whereas mode 1 returns Unit.
                return kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new NetworkStatusUpdater(context, stateA, stateB, stateC, null));
            }
            default: {
                MutableState stateA = this.stateA;
                // stateA is written before the launch, so the chosen mode is already in that state
                // when SaveSettingsJob starts.
                stateA.setValue((AutoConnectMode) this.context);
                MutableState stateB = this.stateB;
                ConnectionController controller = (ConnectionController) this.stateC;
                kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SaveSettingsJob(controller, stateB, stateA, null));
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
