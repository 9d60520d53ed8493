/*
 * Captures every argument of one HomeScreen call, including two changed masks and a default mask,
 * and replays that call when invoked with a Composer. Each replay reuses the same servers,
 * callbacks, theme flag, VPN manager, filter settings and content slot, so it draws with the
 * values from when the wrapper was built.
 */
package app.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.settings.FilterSettings;
import app.tunnel.RealVPNManager;
import app.vpn.Server;
import kotlin.jvm.functions.Function1;

public final class HomeScreenContent implements kotlin.jvm.functions.Function2 {
    public final Server $server;
    public final Server $selectedServer;
    public final kotlin.jvm.functions.Function0 $firstAction;
    public final Function1 $onServerSelect;
    public final kotlin.jvm.functions.Function0 $secondAction;
    public final boolean $isDark;
    public final kotlin.jvm.functions.Function0 $thirdAction;
    public final RealVPNManager $vpnManager;
    public final kotlin.jvm.functions.Function0 $fourthAction;
    public final FilterSettings $filterSettings;
    public final kotlin.jvm.functions.Function2 $content;
    /**
     * Mask for the earlier parameters. It is sent with the force bit set.
     */
    public final int $$changed;
    /**
     * Mask for the later parameters. It goes through updateChangedFlags with no bit added.
     */
    public final int $$changed1;
    /**
     * Default mask. It is handed over unchanged and does not go through updateChangedFlags.
     */
    public final int $$default;

    /**
     * Stores all fourteen arguments in HomeScreen's parameter order, with the three int masks
     * last.
     */
    public HomeScreenContent(Server server, Server selectedServer, kotlin.jvm.functions.Function0 firstAction, Function1 onServerSelect, kotlin.jvm.functions.Function0 secondAction, boolean isDark, kotlin.jvm.functions.Function0 thirdAction, RealVPNManager vpnManager, kotlin.jvm.functions.Function0 fourthAction, FilterSettings filterSettings, kotlin.jvm.functions.Function2 content, int changed, int changed1, int defaults) {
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

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The incoming int is not used. OR-ing 1 into the first mask makes HomeScreen
        // run instead of skip; the second mask gets no such bit. Several arguments share a type,
        // so a swapped order would still compile.
        HomeScreenKt.HomeScreen(this.$server, this.$selectedServer, this.$firstAction, this.$onServerSelect, this.$secondAction, this.$isDark, this.$thirdAction, this.$vpnManager, this.$fourthAction, this.$filterSettings, this.$content, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1), RecomposeScopeImplKt.updateChangedFlags(this.$$changed1), this.$$default);
        return kotlin.Unit.INSTANCE;
    }
}
