package app.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.filter.FilterSettings;
import app.tunnel.RealVPNManager;
import app.vpn.Server;
import kotlin.jvm.functions.Function1;

/**
 * Restart block that calls HomeScreen again with the arguments captured at the original call.
 */
public final class HomeScreenContent implements w4.d {
    public final Server $server;
    public final Server $selectedServer;
    public final w4.a_2 $firstAction;
    public final Function1 $onServerSelect;
    public final w4.a_2 $secondAction;
    public final boolean $isDark;
    public final w4.a_2 $thirdAction;
    public final RealVPNManager $vpnManager;
    public final w4.a_2 $fourthAction;
    public final FilterSettings $filterSettings;
    public final w4.d $content;
    /**
     * The change masks and the default mask are stored as captured and reapplied on every restart.
     */
    public final int $$changed;
    public final int $$changed1;
    public final int $$default;

    public HomeScreenContent(Server server, Server selectedServer, w4.a_2 firstAction, Function1 onServerSelect, w4.a_2 secondAction, boolean isDark, w4.a_2 thirdAction, RealVPNManager vpnManager, w4.a_2 fourthAction, FilterSettings filterSettings, w4.d content, int changed, int changed1, int defaults) {
        this.$server = server;
        this.$selectedServer = selectedServer;
        this.$firstAction = firstAction;
        this.$onServerSelect = onServerSelect;
        this.$secondAction = secondAction;
        this.$isDark = isDark;
        this.$thirdAction = thirdAction;
        this.$vpnManager = vpnManager;
        this.$fourthAction = fourthAction;
        this.$filterSettings = filterSettings;
        this.$content = content;
        this.$$changed = changed;
        this.$$changed1 = changed1;
        this.$$default = defaults;
    }

    @Override // w4.d
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // The incoming int is unboxed but not used. OR-ing 1 into the first mask makes HomeScreen
        // run instead of skip; the second mask gets no such bit. Several arguments share a type,
        // so a swapped order would still compile.
        HomeScreenKt.HomeScreen(this.$server, this.$selectedServer, this.$firstAction, this.$onServerSelect, this.$secondAction, this.$isDark, this.$thirdAction, this.$vpnManager, this.$fourthAction, this.$filterSettings, this.$content, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1), RecomposeScopeImplKt.updateChangedFlags(this.$$changed1), this.$$default);
        return j4.C_2.a;
    }
}
