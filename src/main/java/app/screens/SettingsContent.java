/*
 * Packages a call to SettingsComponents.SettingsScreen as content taking a Composer and flags. The
 * enabled value, six callbacks and two flag words are captured at construction.
 */
package app.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class SettingsContent implements kotlin.jvm.functions.Function2 {
    public final boolean enabled;
    public final kotlin.jvm.functions.Function0 onLanguage;
    public final kotlin.jvm.functions.Function0 onVpn;
    public final kotlin.jvm.functions.Function0 onNotify;
    public final kotlin.jvm.functions.Function0 onPrivacy;
    public final kotlin.jvm.functions.Function0 onReset;
    public final kotlin.jvm.functions.Function0 onBack;
    public final int changedFlags;
    public final int changedFlags2;
    public final int mode; // both cases call SettingsScreen

    /**
     * The six Function0 arguments reach SettingsScreen in the order given here, from onLanguage
     * through onBack, so any mix-up at construction is passed straight on.
     */
    public SettingsContent(boolean enabled, kotlin.jvm.functions.Function0 onLanguage, kotlin.jvm.functions.Function0 onVpn,
                    kotlin.jvm.functions.Function0 onNotify, kotlin.jvm.functions.Function0 onPrivacy, kotlin.jvm.functions.Function0 onReset,
                    kotlin.jvm.functions.Function0 onBack, int changedFlags, int changedFlags2, int mode) {
        this.mode = mode;
        this.enabled = enabled;
        this.onLanguage = onLanguage;
        this.onVpn = onVpn;
        this.onNotify = onNotify;
        this.onPrivacy = onPrivacy;
        this.onReset = onReset;
        this.onBack = onBack;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // Both branches are identical. The incoming flags are unboxed and dropped, changedFlags
        // gets the force bit through updateChangedFlags(changedFlags | 1), and changedFlags2 goes
        // through as captured, so mode 0, 1 or any other value draws the same screen.
        switch (mode) {
            case 0: {
                Composer composer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                SettingsComponents.SettingsScreen(enabled, onLanguage, onVpn, onNotify, onPrivacy, onReset, onBack, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), changedFlags2);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                SettingsComponents.SettingsScreen(enabled, onLanguage, onVpn, onNotify, onPrivacy, onReset, onBack, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), changedFlags2);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
