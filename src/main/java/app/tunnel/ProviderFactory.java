/*
 * A no-argument factory whose kind picks what it builds from the connection's context: kind 0
 * yields a new ApiClient and every other kind a new ConnectionHistoryStore, created afresh on each
 * invoke call.
 */
package app.tunnel;

import app.vpn2.ApiClient;
import app.vpn2.ConnectionHistoryStore;

import kotlin.jvm.functions.Function0;

public final class ProviderFactory implements Function0 {
    public final int kind;
    public final VpnConnection connection;

    public ProviderFactory(VpnConnection vpnConnection, int kind) {
        this.kind = kind;
        this.connection = vpnConnection;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        VpnConnection vpnConnection = this.connection;
        switch (i) {
            case 0:
                return new ApiClient(vpnConnection.context);
            default:
                return new ConnectionHistoryStore(vpnConnection.context);
        }
    }
}
