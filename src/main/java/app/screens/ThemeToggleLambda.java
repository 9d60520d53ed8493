/*
 * Replays a theme toggle button call with a stored checked state, toggle callback and Modifier.
 * Kind 0 selects the SettingsComponents version and every other kind the ThemeColors version.
 */
package app.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.ui.theme.ThemeColors;

public final class ThemeToggleLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final boolean checked;
    /**
     * Handed to the button; this class never runs it itself.
     */
    public final kotlin.jvm.functions.Function0 onToggle;
    public final Modifier modifier;
    public final int changed;
    public final int changedDefault;

    public ThemeToggleLambda(boolean checked, kotlin.jvm.functions.Function0 onToggle, Modifier modifier, int changed, int changedDefault, int kind) {
        this.kind = kind;
        this.checked = checked;
        this.onToggle = onToggle;
        this.modifier = modifier;
        this.changed = changed;
        this.changedDefault = changedDefault;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                Composer settingsComposer = (Composer) composer;
                int settingsChanged = this.changed;
                int settingsDefault = this.changedDefault;
                SettingsComponents.showThemeToggleButton(this.checked, this.onToggle, this.modifier,
                        settingsComposer, settingsChanged, settingsDefault);
                return kotlin.Unit.INSTANCE;
            default:
                Composer themeComposer = (Composer) composer;
                // Only this branch sets bit 0 on the stored mask and runs it through
                // updateChangedFlags; kind 0 passes both masks as captured. Both branches ignore
                // the flags given to invoke.
                int themeFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ThemeColors.ThemeToggleButton(this.checked, this.onToggle, this.modifier,
                        themeComposer, themeFlags, this.changedDefault);
                return kotlin.Unit.INSTANCE;
        }
    }
}
