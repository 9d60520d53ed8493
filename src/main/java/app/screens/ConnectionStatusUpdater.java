/*
 * Coroutine body that copies the tunnel's current ConnectionState into two Compose flags.
 * Connected is true only for Connected; connecting is true for Connecting, Switching or
 * Reconnecting. It also reads the manager's status map in its own try block, so a failure there
 * cannot reset the flags. invoke builds a fresh instance through create and runs invokeSuspend to
 * the end, since the body never suspends. Any exception in the outer block sets both flags to
 * false.
 */
package app.screens;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import app.tunnel.ConnectionState;
import app.tunnel.RealVPNManager;
import java.util.Map;

public final class ConnectionStatusUpdater extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * Only its status map is queried; nothing on the manager is changed.
     */
    public final RealVPNManager $vpnService;
    public final MutableState $isConnected$delegate;
    public final State $vpnStatus;
    public final MutableState $isConnecting$delegate;
    public final State $serverState;

    public ConnectionStatusUpdater(RealVPNManager vpnService, MutableState isConnected, State vpnStatus, MutableState isConnecting, State serverState, kotlin.coroutines.Continuation continuation) {
        // Arity 2 matches the scope-and-continuation pair that invoke receives.
        super(2, continuation);
        this.$vpnService = vpnService;
        this.$isConnected$delegate = isConnected;
        this.$vpnStatus = vpnStatus;
        this.$isConnecting$delegate = isConnecting;
        this.$serverState = serverState;
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // The scope argument is not stored. Only the captured states and manager move to the new
        // instance.
        return new ConnectionStatusUpdater(this.$vpnService, this.$isConnected$delegate, this.$vpnStatus, this.$isConnecting$delegate, this.$serverState, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ConnectionStatusUpdater connectionStatusUpdater = (ConnectionStatusUpdater) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // Runs on the new instance and leaves this one untouched. Passing Unit means
        // throwOnFailure at the top of the body does not throw.
        connectionStatusUpdater.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Object invokeSuspend(Object obj) {
        State state;
        State state2;
        Boolean bool;
        kotlin.ResultKt.throwOnFailure(obj);
        try {
            HomeScreenKt.readBooleanState(this.$isConnected$delegate);
            MutableState mutableState = this.$isConnected$delegate;
            state = this.$vpnStatus;
            // Compares enum constants by reference. A null status gives false here.
            mutableState.setValue(Boolean.valueOf(state.getValue() == ConnectionState.Connected));
            // Connected is not in this set, so this block never makes both flags true at once.
            this.$isConnecting$delegate.setValue(Boolean.valueOf(state.getValue() == ConnectionState.Connecting || state.getValue() == ConnectionState.Switching || state.getValue() == ConnectionState.Reconnecting));
            state2 = this.$vpnStatus;
            String.valueOf(state2.getValue());
            this.$serverState.getValue();
            try {
                // A failure here is caught locally, so the two flags written above keep their
                // values.
                Map statusMap = this.$vpnService.toStatusMap();
                Object enabled = statusMap.get("enabled");
                Object active = statusMap.get("active");
                Object monitoring = statusMap.get("monitoring");
                String.valueOf(enabled);
                String.valueOf(active);
                String.valueOf(monitoring);
            } catch (Exception e) {
                e.getMessage();
            }
            // A null status makes ordinal() throw NullPointerException. The outer catch then turns
            // both flags to false, overriding the values just written.
            switch (((ConnectionState) state2.getValue()).ordinal()) {
                case 0:
                case 2:
                    break;
                case 1:
                default:
                    String.valueOf(state2.getValue());
                    break;
            }
        } catch (Exception e2) {
            e2.getMessage();
            // Clears both flags, so neither reads true after an error.
            MutableState mutableState2 = this.$isConnected$delegate;
            bool = Boolean.FALSE;
            mutableState2.setValue(bool);
            this.$isConnecting$delegate.setValue(bool);
        }
        return kotlin.Unit.INSTANCE;
    }
}
