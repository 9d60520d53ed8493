/*
 * Stores the arguments of one SettingsComponents.showRadioOption call and replays it when invoked
 * with a composer. The arguments are a title, subtitle, checked state, click callback, and enabled
 * and loading flags.
 */
package app.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class LabeledRowLambda implements kotlin.jvm.functions.Function2 {
    public final String title;
    public final String subtitle;
    public final boolean checked;
    /**
     * Handed to the radio option; this class never runs it itself.
     */
    public final kotlin.jvm.functions.Function0 onClick;
    public final boolean enabled;
    public final boolean loading;
    public final int changed;
    public final int changedDefault;

    public LabeledRowLambda(String title, String subtitle, boolean checked, kotlin.jvm.functions.Function0 onClick, boolean enabled, boolean loading, int changed, int changedDefault) {
        this.title = title;
        this.subtitle = subtitle;
        this.checked = checked;
        this.onClick = onClick;
        this.enabled = enabled;
        this.loading = loading;
        this.changed = changed;
        this.changedDefault = changedDefault;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        Composer currentComposer = (Composer) composer;
        // The stored changed mask gets bit 0 set before updateChangedFlags, while the default mask
        // passes unchanged. The flags handed to invoke are ignored.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        int defaultFlags = this.changedDefault;
        SettingsComponents.showRadioOption(this.title, this.subtitle, this.checked, this.onClick,
                this.enabled, this.loading, currentComposer, changedFlags, defaultFlags);
        return kotlin.Unit.INSTANCE;
    }
}
