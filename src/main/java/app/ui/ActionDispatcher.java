package app.ui;

import app.update.CheckRequest;
import app.update.ConnectionMonitor;
import app.update.UpdateManager;

/**
 * Ids 0 and 1 hand CheckRequest.INSTANCE to stateFlow. Every other id, including unlisted ones,
 * launches ConnectionMonitor in the manager's coroutineScope.
 */
public final class ActionDispatcher implements w4.a_2 {
    public final int $id;
    public final UpdateManager $this_run;

    public ActionDispatcher(UpdateManager updateManager, int i) {
        this.$id = i;
        this.$this_run = updateManager;
    }

    @Override
    public final Object invoke() {
        j4.C_2 unit = j4.C_2.a;
        switch (this.$id) {
            case 0:
                // VpnAppContent uses id 0 for the ready-to-install dialog's second action and id 1
                // for the error dialog's action.
                this.$this_run.stateFlow.k(null, CheckRequest.INSTANCE);
                return unit;
            case 1:
                this.$this_run.stateFlow.k(null, CheckRequest.INSTANCE);
                return unit;
            case 2:
                UpdateManager updateManager = this.$this_run;
                I4.F.y(updateManager.coroutineScope, null, null, new ConnectionMonitor(updateManager, null), 3);
                return unit;
            case 3:
                UpdateManager updateManager2 = this.$this_run;
                I4.F.y(updateManager2.coroutineScope, null, null, new ConnectionMonitor(updateManager2, null), 3);
                return unit;
            default:
                UpdateManager updateManager3 = this.$this_run;
                I4.F.y(updateManager3.coroutineScope, null, null, new ConnectionMonitor(updateManager3, null), 3);
                return unit;
        }
    }
}
