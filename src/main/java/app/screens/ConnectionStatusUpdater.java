package app.screens;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import app.tunnel.ConnectionState;
import app.tunnel.RealVPNManager;
import java.util.Map;

/**
 * Copies the observed VPN status into the connected and connecting flags each time it runs.
 */
public final class ConnectionStatusUpdater extends p4.i_2 implements w4.d {
    public final RealVPNManager $vpnService;
    public final MutableState $isConnected$delegate;
    public final State $vpnStatus;
    public final MutableState $isConnecting$delegate;
    public final State $serverState;

    public ConnectionStatusUpdater(RealVPNManager vpnService, MutableState isConnected, State vpnStatus, MutableState isConnecting, State serverState, n4.d continuation) {
        super(2, continuation);
        this.$vpnService = vpnService;
        this.$isConnected$delegate = isConnected;
        this.$vpnStatus = vpnStatus;
        this.$isConnecting$delegate = isConnecting;
        this.$serverState = serverState;
    }

    @Override // p4.i_2
    public final n4.d create(Object obj, n4.d continuation) {
        return new ConnectionStatusUpdater(this.$vpnService, this.$isConnected$delegate, this.$vpnStatus, this.$isConnecting$delegate, this.$serverState, continuation);
    }

    @Override // w4.d
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance and runs its body once, without suspending.
        ConnectionStatusUpdater connectionStatusUpdater = (ConnectionStatusUpdater) create((I4.C_2) obj, (n4.d) obj2);
        j4.C_2 unit = j4.C_2.a;
        connectionStatusUpdater.invokeSuspend(unit);
        return unit;
    }

    @Override // p4.i_2
    public final Object invokeSuspend(Object obj) {
        State state;
        State state2;
        Boolean bool;
        W5.d.X(obj);
        try {
            HomeScreenKt.readBooleanState(this.$isConnected$delegate);
            MutableState mutableState = this.$isConnected$delegate;
            state = this.$vpnStatus;
            // Connected is true only for Connected. The next line counts Connecting, Switching and
            // Reconnecting as in progress, so every other status leaves both flags false.
            mutableState.setValue(Boolean.valueOf(state.getValue() == ConnectionState.Connected));
            this.$isConnecting$delegate.setValue(Boolean.valueOf(state.getValue() == ConnectionState.Connecting || state.getValue() == ConnectionState.Switching || state.getValue() == ConnectionState.Reconnecting));
            state2 = this.$vpnStatus;
            String.valueOf(state2.getValue());
            this.$serverState.getValue();
            try {
                // Read in its own try, so a failing status map leaves the flags just set in place.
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
            // A null status throws here. The outer catch then clears both flags, overriding the
            // values set above.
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
            // Any failure resets both flags to false, so the screen falls back to disconnected and
            // not connecting.
            e2.getMessage();
            MutableState mutableState2 = this.$isConnected$delegate;
            bool = Boolean.FALSE;
            mutableState2.setValue(bool);
            this.$isConnecting$delegate.setValue(bool);
        }
        return j4.C_2.a;
    }
}
