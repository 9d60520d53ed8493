package app.vpn2;

import coroutineimpl.BaseContinuation;

public final class SpeedTesterContinuation extends BaseContinuation {
    public int label;
    public Object result;
    public final SpeedTestHost this$0;

    public SpeedTesterContinuation(SpeedTestHost speedTestHost, BaseContinuation continuation) {
        super(continuation);
        this.this$0 = speedTestHost;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label, keeps its lower bits, and re-enters executeTestSteps with
        // this same object.
        this.label |= Integer.MIN_VALUE;
        return SpeedTestHost.executeTestSteps(this.this$0, this);
    }
}
