/*
 * Wraps SettingsComponents.showSecurityOption as content taking a Composer and flags. The captured
 * title, subtitle, enabled value, onChange callback, checked value and flags are passed on as
 * stored.
 */
package app.screens;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;

public final class ToggleRow implements kotlin.jvm.functions.Function2 {
    public final String title;
    public final String subtitle;
    public final boolean enabled;
    public final Function1 onChange;
    public final boolean checked;
    public final int changed;

    public ToggleRow(String title, String subtitle, boolean enabled, Function1 onChange, boolean checked, int changed) {
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
        this.onChange = onChange;
        this.checked = checked;
        this.changed = changed;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        int intValue = ((Integer) p2).intValue();
        // The flags given to invoke are unboxed and dropped, and changed goes through without the
        // force bit.
        SettingsComponents.showSecurityOption(title, subtitle, enabled, onChange, checked, (Composer) p1, changed);
        return kotlin.Unit.INSTANCE;
    }
}
