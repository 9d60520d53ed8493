/*
 * Wraps one of three composables, chosen by the constructor used, as content taking a Composer and
 * flags: a timeline connection row, a step item, or the VPNTheme wrapper around inner content.
 * invoke casts content to match the mode and drops the flags it receives.
 */
package app.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.vpn.ConnectionSession;
import app.ui.theme.VPNThemeKt;

public final class VpnThemeContent implements kotlin.jvm.functions.Function2 {
    /**
     * A ConnectionSession in mode 0, a String in mode 1 and a kotlin.jvm.functions.Function2 in mode 2; each cast in invoke
     * depends on this.
     */
    public final Object content;
    public final boolean enabled;
    public final int changed;
    public final int changed2;
    public final int mode; // 0 = showTimelineConnection, 1 = showStepItem, 2 = VPNTheme

    /**
     * The three constructors are told apart by the type of content: a Function2, a
     * ConnectionSession or a String.
     */
    public VpnThemeContent(boolean enabled, kotlin.jvm.functions.Function2 content, int changed, int changed2) {
        this.mode = 2;
        this.enabled = enabled;
        this.content = content;
        this.changed = changed;
        this.changed2 = changed2;
    }

    public VpnThemeContent(ConnectionSession content, boolean enabled, int changed, int changed2) {
        this.mode = 0;
        this.content = content;
        this.enabled = enabled;
        this.changed = changed;
        this.changed2 = changed2;
    }

    /**
     * Here the int arguments come before enabled, unlike in the other two constructors.
     */
    public VpnThemeContent(String content, int changed, int changed2, boolean enabled) {
        this.mode = 1;
        this.changed = changed;
        this.content = content;
        this.enabled = enabled;
        this.changed2 = changed2;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        switch (mode) {
            case 0: {
                int intValue = ((Integer) p2).intValue();
                ProfileScreens.showTimelineConnection((ConnectionSession) content, enabled, (Composer) p1, changed, changed2);
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                int intValue = ((Integer) p2).intValue();
                // changed goes in first position, ahead of the text, and changed2 goes last.
                SettingsComponents.showStepItem(changed, (String) content, enabled, (Composer) p1, changed2);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                int intValue = ((Integer) p2).intValue();
                // Only this branch sets the force bit on changed through updateChangedFlags; modes
                // 0 and 1 pass it as captured.
                VPNThemeKt.VPNTheme(enabled, (kotlin.jvm.functions.Function2) content, (Composer) p1, RecomposeScopeImplKt.updateChangedFlags(changed | 1), changed2);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
