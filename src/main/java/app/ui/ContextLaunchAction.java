/*
 * A no-argument callback that starts one of two coroutines in a given scope, both built from the
 * same Context and UpdateManager. Id 0 launches a PendingInstallTask, and any other id launches a
 * VersionCheck. VpnAppContent passes an id 0 instance to the update-available dialog.
 */
package app.ui;

import android.content.Context;

import app.screens.VersionCheck;
import app.update.PendingInstallTask;
import app.update.UpdateManager;

public final class ContextLaunchAction implements kotlin.jvm.functions.Function0 {
    public final int $id;
    public final kotlinx.coroutines.CoroutineScope $scope;
    public final Context $this_launch;
    public final UpdateManager $viewModel;

    public ContextLaunchAction(kotlinx.coroutines.CoroutineScope coroutineScope, Context context, UpdateManager updateManager, int i) {
        this.$id = i;
        this.$scope = coroutineScope;
        this.$this_launch = context;
        this.$viewModel = updateManager;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (this.$id) {
            case 0:
                UpdateManager updateManager = this.$viewModel;
                Context context = this.$this_launch;
                // The job runs in $scope, not in the manager's own scope, so cancelling $scope
                // cancels this task.
                kotlinx.coroutines.BuildersKt.launch(this.$scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new PendingInstallTask(context, updateManager, null));
                return unit;
            // Every id other than 0 takes this branch, so a VersionCheck is launched in the same
            // $scope.
            default:
                Context context2 = this.$this_launch;
                UpdateManager updateManager2 = this.$viewModel;
                kotlinx.coroutines.BuildersKt.launch(this.$scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new VersionCheck(context2, updateManager2, null));
                return unit;
        }
    }
}
