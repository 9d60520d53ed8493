package app.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

/**
 * Restart lambda that recomposes SettingsScreen with the arguments captured at construction.
 */
public final class SettingsContent implements w4.d {
    public final boolean enabled;
    public final w4.a_2 onLanguage;
    public final w4.a_2 onVpn;
    public final w4.a_2 onNotify;
    public final w4.a_2 onPrivacy;
    public final w4.a_2 onReset;
    public final w4.a_2 onBack;
    public final int changedFlags;
    public final int changedFlags2;
    public final int mode; // both cases call SettingsScreen

    /**
     * Callbacks are stored and forwarded in the order SettingsScreen takes them; swapping two
     * would wire the wrong action.
     */
    public SettingsContent(boolean enabled, w4.a_2 onLanguage, w4.a_2 onVpn,
                    w4.a_2 onNotify, w4.a_2 onPrivacy, w4.a_2 onReset,
                    w4.a_2 onBack, int changedFlags, int changedFlags2, int mode) {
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
        switch (mode) {
            case 0: {
                Composer composer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                // Bit 0 is set on the first flags word before it is passed on; the second word
                // goes through as captured, and the p2 flags are ignored.
                SettingsComponents.SettingsScreen(enabled, onLanguage, onVpn, onNotify, onPrivacy, onReset, onBack, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), changedFlags2);
                return j4.C_2.a;
            }
            default: {
                Composer composer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                SettingsComponents.SettingsScreen(enabled, onLanguage, onVpn, onNotify, onPrivacy, onReset, onBack, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), changedFlags2);
                return j4.C_2.a;
            }
        }
    }
}
