/*
 * Holds the state of a suspended SpeedTestController.executeTestSteps call. On resume it stores
 * the result, sets label's sign bit to mark a resumption, and re-enters executeTestSteps with
 * itself.
 */
package app.vpn2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SpeedTesterContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final SpeedTestController this$0;

    public SpeedTesterContinuation(SpeedTestController speedTestHost, Continuation continuation) {
        super(continuation);
        this.this$0 = speedTestHost;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.executeTestSteps(this);
    }
}
