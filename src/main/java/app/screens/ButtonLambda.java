/*
 * Replays one of two composable calls with arguments captured at construction: kind 0 draws a
 * ProfileScreens detail row and kind 1 draws a ThemeColors secondary button. Each constructor
 * fixes the kind. The untyped fields icon and iconVector hold different types per kind, so invoke
 * casts them back by kind.
 */
package app.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.ui.theme.ThemeColors;

public final class ButtonLambda implements kotlin.jvm.functions.Function2 {
    /**
     * Set only by the constructors, so it is always 0 or 1. Invoke treats every value other than 0
     * like 1.
     */
    public final int kind;
    public final String label;
    /**
     * A String for the detail row in kind 0, or the click callback in kind 1.
     */
    public final Object icon;
    /**
     * An ImageVector in kind 0, or the button Modifier in kind 1.
     */
    public final Object iconVector;
    public final boolean enabled;
    public final int changed;
    public final int changedDefault;

    public ButtonLambda(int changed, int changedDefault, ImageVector iconVector, String label, String icon, boolean enabled) {
        this.kind = 0;
        this.label = label;
        this.icon = icon;
        this.iconVector = iconVector;
        this.enabled = enabled;
        this.changed = changed;
        this.changedDefault = changedDefault;
    }

    public ButtonLambda(String label, boolean enabled, kotlin.jvm.functions.Function0 onClick, Modifier modifier, int changed, int changedDefault) {
        this.kind = 1;
        this.icon = onClick;
        this.label = label;
        this.iconVector = modifier;
        this.enabled = enabled;
        this.changed = changed;
        this.changedDefault = changedDefault;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                Composer rowComposer = (Composer) composer;
                int rowChanged = this.changed;
                ProfileScreens.showDetailRow(this.label, (String) this.icon, (ImageVector) this.iconVector,
                        this.enabled, rowComposer, rowChanged, this.changedDefault);
                return kotlin.Unit.INSTANCE;
            default:
                Composer buttonComposer = (Composer) composer;
                // Kind 0 passes the stored flags as they are. The button instead gets the stored
                // flags with bit 0 set and run through updateChangedFlags. Neither kind reads the
                // incoming second argument.
                int buttonFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ThemeColors.SecondaryButton((kotlin.jvm.functions.Function0) this.icon, this.label, (Modifier) this.iconVector,
                        this.enabled, buttonComposer, buttonFlags, this.changedDefault);
                return kotlin.Unit.INSTANCE;
        }
    }
}
