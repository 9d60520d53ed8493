package app.auth.navigation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import j4.Unit;

import kotlin.jvm.functions.Function1;

import w4.ComposeAction;
import w4.ComposableContent;

/**
 * Holds every VPNNavigation argument so that each call to invoke renders it again with the same
 * values.
 */
public final class VpnNavigationContent implements ComposableContent {
    public final int selectedTab;
    public final Function1 onTabSelected;
    public final boolean enabled;
    public final ComposeAction primaryAction;
    public final ComposeAction secondaryAction;
    public final ComposableContent content;
    public final ComposeAction tertiaryAction;
    public final ComposeAction quaternaryAction;
    public final int changed;
    public final int defaultFlags;

    /**
     * The parameters follow the same order as the VPNNavigation call below.
     */
    public VpnNavigationContent(int selectedTab, Function1 onTabSelected, boolean enabled, ComposeAction primaryAction, ComposeAction secondaryAction, ComposableContent content, ComposeAction tertiaryAction, ComposeAction quaternaryAction, int changed, int defaultFlags) {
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

    @Override // w4.ComposableContent
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Bit 0 is set before updateChangedFlags, matching the restart handling in ScreenContent.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        VPNNavigationKt.VPNNavigation(this.selectedTab, this.onTabSelected, this.enabled, this.primaryAction, this.secondaryAction, this.content, this.tertiaryAction, this.quaternaryAction, composer, updateChangedFlags, this.defaultFlags);
        return Unit.INSTANCE;
    }
}
