/*
 * Bundles several no-argument callbacks bound to one UpdateManager into a single class, and the id
 * given at construction picks which one runs. Ids 0 and 1 put the manager's state flow back to
 * Idle. Every other id starts a coroutine in the manager's own scope that runs a new
 * ConnectionMonitor against it. VpnAppContent builds id 0 as the ready-to-install dismiss action
 * and id 1 as the error dismiss action.
 */
package app.ui;

import app.update.UpdateState;
import app.update.ConnectionMonitor;
import app.update.UpdateManager;

public final class ActionDispatcher implements kotlin.jvm.functions.Function0 {
    /**
     * Selects the branch in invoke. It is set once, so an instance always performs the same
     * action.
     */
    public final int $id;
    public final UpdateManager $this_run;

    public ActionDispatcher(UpdateManager updateManager, int i) {
        this.$id = i;
        this.$this_run = updateManager;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (this.$id) {
            case 0:
                // Writing to the flow changes the state that VpnAppContent reads, so the update
                // dialog it drew is no longer chosen on the next composition.
                this.$this_run.stateFlow.setValue(UpdateState.Idle.INSTANCE);
                return unit;
            case 1:
                this.$this_run.stateFlow.setValue(UpdateState.Idle.INSTANCE);
                return unit;
            case 2:
                UpdateManager updateManager = this.$this_run;
                // The Job returned by launch is dropped, so the work is tied only to the manager's
                // coroutineScope, which governs its cancellation.
                kotlinx.coroutines.BuildersKt.launch(updateManager.coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<? super kotlin.Unit>, Object>) (s, cont) -> new ConnectionMonitor(updateManager).run(cont));
                return unit;
            case 3:
                UpdateManager updateManager2 = this.$this_run;
                kotlinx.coroutines.BuildersKt.launch(updateManager2.coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<? super kotlin.Unit>, Object>) (s, cont) -> new ConnectionMonitor(updateManager2).run(cont));
                return unit;
            default:
                UpdateManager updateManager3 = this.$this_run;
                // Any id outside 0 to 3, including negatives, lands here and behaves exactly like
                // ids 2 and 3.
                kotlinx.coroutines.BuildersKt.launch(updateManager3.coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<? super kotlin.Unit>, Object>) (s, cont) -> new ConnectionMonitor(updateManager3).run(cont));
                return unit;
        }
    }
}
