/*
 * Replays the home screen's connect button with the connected and connecting flags, the
 * ConnectionState, the click callback and the modifier it was built with.
 */
package app.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.tunnel.ConnectionState;

public final class StatusCard implements kotlin.jvm.functions.Function2 {

    /**
     * The two booleans are captured apart from $status, and nothing here checks them against it,
     * so the button gets exactly what the caller passed.
     */
    public final boolean $isConnected;
    public final boolean $isConnecting;
    public final ConnectionState $status;
    /**
     * Forwarded to the button. This class never calls it itself.
     */
    public final kotlin.jvm.functions.Function0 $onConnectClick;
    public final Modifier $modifier;
    public final int $$changed;
    /**
     * Default mask, passed on unchanged and not through updateChangedFlags.
     */
    public final int $$default;

    public StatusCard(boolean isConnected, boolean isConnecting, ConnectionState connectionState, kotlin.jvm.functions.Function0 onConnectClick, Modifier modifier, int changed, int defaults) {
        this.$isConnected = isConnected;
        this.$isConnecting = isConnecting;
        this.$status = connectionState;
        this.$onConnectClick = onConnectClick;
        this.$modifier = modifier;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The incoming int is ignored. The changed mask is passed with the force bit set.
        HomeScreenKt.showConnectButton(this.$isConnected, this.$isConnecting, this.$status, this.$onConnectClick, this.$modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1), this.$$default);
        return kotlin.Unit.INSTANCE;
    }
}
