package app.ui;

import app.update.ConnectionMutexTask;
import app.update.UpdateManager;

/**
 * Coroutine body that runs once at startup. It does no suspending work itself and finishes in one
 * step.
 */
public final class StartupJob extends p4.i_2 implements w4.d {
    public final UpdateManager $viewModel;

    public StartupJob(UpdateManager updateManager, n4.d continuation) {
        super(2, continuation);
        this.$viewModel = updateManager;
    }

    @Override
    public final n4.d create(Object obj, n4.d continuation) {
        return new StartupJob(this.$viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StartupJob) create((I4.C_2) obj, (n4.d) obj2)).invokeSuspend(j4.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        o4.a_2 coroutineSingletons = o4.a_2.COROUTINE_SUSPENDED;
        W5.d.X(obj);
        UpdateManager updateManager = this.$viewModel;
        // This is launched in the update manager's coroutineScope rather than here, so
        // ConnectionMutexTask follows that scope's lifetime, not this job's.
        I4.F.y(updateManager.coroutineScope, null, null, new ConnectionMutexTask(updateManager, null), 3);
        return j4.C_2.a;
    }
}
