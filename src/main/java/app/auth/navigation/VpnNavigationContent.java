/*
 * Holds every argument of one VPNNavigation call and replays it when invoked with a Composer. The
 * constructor order matches the call order, so adding or moving a VPNNavigation parameter means
 * changing both together.
 */
package app.auth.navigation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class VpnNavigationContent implements Function2 {
    public final int selectedTab;
    public final Function1 onTabSelected;
    public final boolean enabled;
    public final Function0 primaryAction;
    public final Function0 secondaryAction;
    public final Function2 content;
    public final Function0 tertiaryAction;
    public final Function0 quaternaryAction;
    public final int changed;
    public final int defaultFlags;

    public VpnNavigationContent(int selectedTab, Function1 onTabSelected, boolean enabled, Function0 primaryAction, Function0 secondaryAction, Function2 content, Function0 tertiaryAction, Function0 quaternaryAction, int changed, int defaultFlags) {
        this.selectedTab = selectedTab;
        this.onTabSelected = onTabSelected;
        this.enabled = enabled;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
        this.content = content;
        this.tertiaryAction = tertiaryAction;
        this.quaternaryAction = quaternaryAction;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The second argument of invoke is ignored; only the Composer is used.
        Composer composer = (Composer) obj;
        // Bit 0 is set on the stored changed flags before updateChangedFlags, while defaultFlags
        // is passed as stored. Example: changed 0 becomes 1.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        VPNNavigationKt.VPNNavigation(this.selectedTab, this.onTabSelected, this.enabled, this.primaryAction, this.secondaryAction, this.content, this.tertiaryAction, this.quaternaryAction, composer, updateChangedFlags, this.defaultFlags);
        return Unit.INSTANCE;
    }
}
