package app.ui;

import android.content.Context;

import app.screens.VersionCheck;
import app.update.UpdateManager;

/**
 * Id 0 launches PendingInstallTask and every other id launches VersionCheck. Both run in the
 * captured $scope, not the manager's coroutineScope, so they end with that scope.
 */
public final class ContextLaunchAction implements w4.a_2 {
    public final int $id;
    public final I4.C_2 $scope;
    public final Context $this_launch;
    public final UpdateManager $viewModel;

    public ContextLaunchAction(I4.C_2 coroutineScope, Context context, UpdateManager updateManager, int i) {
        this.$id = i;
        this.$scope = coroutineScope;
        this.$this_launch = context;
        this.$viewModel = updateManager;
    }

    @Override
    public final Object invoke() {
        j4.C_2 unit = j4.C_2.a;
        switch (this.$id) {
            case 0:
                UpdateManager updateManager = this.$viewModel;
                Context context = this.$this_launch;
                I4.F.y(this.$scope, null, null, new PendingInstallTask(context, updateManager, null), 3);
                return unit;
            default:
                Context context2 = this.$this_launch;
                UpdateManager updateManager2 = this.$viewModel;
                I4.F.y(this.$scope, null, null, new VersionCheck(context2, updateManager2, null), 3);
                return unit;
        }
    }
}
