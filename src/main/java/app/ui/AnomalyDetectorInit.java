package app.ui;

import com.valtavo.ralnora.VPNApplication;
import com.valtavo.ralnora.ml.AnomalyDetectionManager;

/**
 * Startup coroutine that builds and initializes the application's AnomalyDetectionManager.
 */
public final class AnomalyDetectorInit extends p4.i_2 implements w4.d {
    public final VPNApplication $this_onCreate;

    public AnomalyDetectorInit(VPNApplication vPNApplication, n4.d continuation) {
        super(2, continuation);
        this.$this_onCreate = vPNApplication;
    }

    @Override
    public final n4.d create(Object obj, n4.d continuation) {
        return new AnomalyDetectorInit(this.$this_onCreate, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AnomalyDetectorInit) create((I4.C_2) obj, (n4.d) obj2)).invokeSuspend(j4.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        VPNApplication vPNApplication = this.$this_onCreate;
        o4.a_2 coroutineSingletons = o4.a_2.COROUTINE_SUSPENDED;
        W5.d.X(obj);
        try {
            // The field is set before initialize runs, so if initialize throws, the application
            // keeps a manager that never finished initializing. If the constructor throws, the
            // field keeps its earlier value.
            vPNApplication.anomalyDetectionManager = new AnomalyDetectionManager(vPNApplication);
            AnomalyDetectionManager anomalyDetectionManager = vPNApplication.anomalyDetectionManager;
            if (anomalyDetectionManager != null) {
                anomalyDetectionManager.initialize();
            }
        } catch (Exception e) {
            // Any Exception is swallowed so startup continues, and only the message is read.
            // Errors still propagate.
            e.getMessage();
        }
        return j4.C_2.a;
    }
}
