package app.screens;

import app.vpn2.SpeedTestController;

public final class RefreshCoroutine extends p4.i_2 implements w4.d {
    public final SpeedTestController repository;
    public final SpeedTestState state;

    /**
     * Arity 2 matches the scope-and-continuation invoke below.
     */
    public RefreshCoroutine(SpeedTestController speedTestController, SpeedTestState speedTestState, n4.d continuation) {
        super(2, continuation);
        this.repository = speedTestController;
        this.state = speedTestState;
    }

    @Override
    public final n4.d create(Object obj, n4.d continuation) {
        return new RefreshCoroutine(repository, state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // create yields a new instance per run; the controller and state are shared, the coroutine
        // object is not.
        return ((RefreshCoroutine) create((I4.C_2) obj, (n4.d) obj2)).invokeSuspend(j4.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        o4.a_2 coroutineSuspended = o4.a_2.COROUTINE_SUSPENDED;
        W5.d.X(result);
        // startTest runs straight through with no suspension point, as in the connect coroutine.
        this.repository.startTest(this.state);
        return j4.C_2.a;
    }
}
