package app.ui;

import com.valtavo.ralnora.VPNApplication;
import com.valtavo.ralnora.ml.training.TrainingScheduler;

/**
 * Startup coroutine that schedules all training work through a new TrainingScheduler on every run.
 */
public final class TrainingScheduleInit extends p4.i_2 implements w4.d {
    public final VPNApplication $this_onCreate;

    public TrainingScheduleInit(VPNApplication vPNApplication, n4.d continuation) {
        super(2, continuation);
        this.$this_onCreate = vPNApplication;
    }

    @Override
    public final n4.d create(Object obj, n4.d continuation) {
        return new TrainingScheduleInit(this.$this_onCreate, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((TrainingScheduleInit) create((I4.C_2) obj, (n4.d) obj2)).invokeSuspend(j4.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        o4.a_2 coroutineSingletons = o4.a_2.COROUTINE_SUSPENDED;
        W5.d.X(obj);
        try {
            new TrainingScheduler(this.$this_onCreate).scheduleAll();
        } catch (Exception e) {
            e.getMessage();
        }
        return j4.C_2.a;
    }
}
