/*
 * A one-shot coroutine body, bound to the application object, that creates an
 * AnomalyDetectionManager, stores it in the application's field and then initializes it.
 * Exceptions thrown while building or initializing are caught and dropped, so the coroutine
 * completes with Unit.
 */
package app.ui;

import com.valtavo.ralnora.VPNApplication;
import com.valtavo.ralnora.ml.AnomalyDetectionManager;

public final class AnomalyDetectorInit extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final VPNApplication $this_onCreate;

    public AnomalyDetectorInit(VPNApplication vPNApplication, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$this_onCreate = vPNApplication;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // Each start gets a fresh instance holding the same application, because a suspend lambda
        // instance carries its own run state.
        return new AnomalyDetectorInit(this.$this_onCreate, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AnomalyDetectorInit) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        VPNApplication vPNApplication = this.$this_onCreate;
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure, before any work starts.
        kotlin.ResultKt.throwOnFailure(obj);
        try {
            // The field is set before initialize runs, so if initialize throws, the field still
            // holds the new manager.
            vPNApplication.anomalyDetectionManager = new AnomalyDetectionManager(vPNApplication);
            AnomalyDetectionManager anomalyDetectionManager = vPNApplication.anomalyDetectionManager;
            // Reads the field back rather than using the new object directly, and the null check
            // guards that read.
            if (anomalyDetectionManager != null) {
                anomalyDetectionManager.initialize();
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return kotlin.Unit.INSTANCE;
    }
}
