package app.ui;

import app.update.UpdateManager;

public final class RecordModalShownEffect extends p4.i_2 implements w4.d {
    public final UpdateManager $viewModel;

    public RecordModalShownEffect(UpdateManager updateManager, n4.d continuation) {
        super(2, continuation);
        this.$viewModel = updateManager;
    }

    @Override
    public final n4.d create(Object obj, n4.d continuation) {
        return new RecordModalShownEffect(this.$viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RecordModalShownEffect) create((I4.C_2) obj, (n4.d) obj2)).invokeSuspend(j4.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        o4.a_2 coroutineSingletons = o4.a_2.COROUTINE_SUSPENDED;
        W5.d.X(obj);
        // This key must match the one VpnAppContent reads to space out the update dialog. apply()
        // updates the in-memory preferences at once and writes to disk later.
        this.$viewModel.prefs.edit().putLong("last_update_modal_shown_ms", System.currentTimeMillis()).apply();
        return j4.C_2.a;
    }
}
