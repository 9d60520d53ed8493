/*
 * Replays one of five text composables with a stored text, enabled flag and Modifier, chosen by
 * the kind passed to the constructor. Kinds 0 and 1 call the SettingsComponents and
 * StatisticsPanels helpers with the stored flags as they are and the Modifier before the flag.
 * Kind 2, kind 3 and every other value call ThemeColors with the flag before the Modifier and the
 * changed mask rebuilt through updateChangedFlags.
 */
package app.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.ui.theme.ThemeColors;

public final class TextLambda implements kotlin.jvm.functions.Function2 {
    /**
     * Any value outside 0 to 3, negative or large, draws body text. Kind 7, for example, reaches
     * ThemeColors.BodyText.
     */
    public final int kind;
    public final String text;
    public final boolean enabled;
    public final Modifier modifier;
    public final int changed;
    public final int changedDefault;

    public TextLambda(String text, boolean enabled, Modifier modifier, int changed, int changedDefault, int kind) {
        this.kind = kind;
        this.text = text;
        this.enabled = enabled;
        this.modifier = modifier;
        this.changed = changed;
        this.changedDefault = changedDefault;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                Composer titleComposer = (Composer) composer;
                int titleChanged = this.changed;
                SettingsComponents.showTitleText(this.text, this.modifier, this.enabled, titleComposer, titleChanged, this.changedDefault);
                return kotlin.Unit.INSTANCE;
            case 1:
                Composer headerComposer = (Composer) composer;
                int headerChanged = this.changed;
                StatisticsPanels.showSectionHeader(this.text, this.modifier, this.enabled, headerComposer, headerChanged, this.changedDefault);
                return kotlin.Unit.INSTANCE;
            case 2:
                Composer themeTitleComposer = (Composer) composer;
                // Bit 0 is set on the stored mask before updateChangedFlags, here and in the two
                // branches below. The default mask passes unchanged, and the incoming flags are
                // never read.
                int titleFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ThemeColors.TitleText(this.text, this.enabled, this.modifier, themeTitleComposer, titleFlags, this.changedDefault);
                return kotlin.Unit.INSTANCE;
            case 3:
                Composer subtitleComposer = (Composer) composer;
                int subtitleFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ThemeColors.SubtitleText(this.text, this.enabled, this.modifier, subtitleComposer, subtitleFlags, this.changedDefault);
                return kotlin.Unit.INSTANCE;
            default:
                Composer bodyComposer = (Composer) composer;
                int bodyFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ThemeColors.BodyText(this.text, this.enabled, this.modifier, bodyComposer, bodyFlags, this.changedDefault);
                return kotlin.Unit.INSTANCE;
        }
    }
}
