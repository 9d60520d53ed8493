/*
 * Wraps one of three composable calls as a two-argument function taking a Composer and change
 * flags, so a code row, a compact metric card or a primary button can be passed on as content. The
 * constructor used fixes kind, and invoke switches on kind to cast value and forward the captured
 * icon, title, enabled value, modifier and flags. The flags that invoke receives are unboxed but
 * not used.
 */
package app.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.ui.theme.ThemeColors;

public final class ContentItem implements kotlin.jvm.functions.Function2 {
    public final ImageVector icon;
    public final boolean enabled;
    public final Modifier modifier;
    /**
     * The captured flag words are passed to the callee in place of the flags that invoke receives.
     */
    public final int changedFlags;
    public final int changedFlags2;
    /**
     * Holds a String for kinds 0 and 1 and a kotlin.jvm.functions.Function0 for kind 2; the casts in invoke rely on this
     * pairing.
     */
    public final Object value;
    public final String title;
    public final int kind;  // 0 = showActivationCodeRow, 1 = showCompactMetricCard, 2 = PrimaryButton

    /**
     * This constructor is selected by a Function0 first argument and sets kind 2.
     */
    public ContentItem(kotlin.jvm.functions.Function0 value, String title, Modifier modifier, boolean enabled, ImageVector icon,
            int changedFlags, int changedFlags2) {
        this.kind = 2;
        this.value = value;
        this.title = title;
        this.modifier = modifier;
        this.enabled = enabled;
        this.icon = icon;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    /**
     * Kinds 0 and 1 take the same types in a different order: a String first selects this
     * constructor, and an ImageVector first selects the next one.
     */
    public ContentItem(String title, String value, ImageVector icon, boolean enabled,
                Modifier modifier, int changedFlags, int changedFlags2) {
        this.kind = 0;
        this.title = title;
        this.value = value;
        this.icon = icon;
        this.enabled = enabled;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    public ContentItem(ImageVector icon, String title, String value, boolean enabled,
                Modifier modifier, int changedFlags, int changedFlags2) {
        this.kind = 1;
        this.icon = icon;
        this.title = title;
        this.value = value;
        this.enabled = enabled;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        switch (kind) {
            case 0: {
                int intValue = ((Integer) changed).intValue();
                SettingsComponents.showActivationCodeRow(icon, title, (String) value, enabled, modifier, (Composer) composer, changedFlags, changedFlags2);
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                int intValue = ((Integer) changed).intValue();
                StatisticsPanels.showCompactMetricCard(icon, title, (String) value, enabled, modifier, (Composer) composer, changedFlags, changedFlags2);
                return kotlin.Unit.INSTANCE;
            }
            // Any kind other than 0 or 1 lands here. Only this branch sets the force bit through
            // updateChangedFlags(changedFlags | 1); the other two branches pass changedFlags
            // unchanged.
            default: {
                int intValue = ((Integer) changed).intValue();
                ThemeColors.PrimaryButton((kotlin.jvm.functions.Function0) value, title, modifier, enabled, icon, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), changedFlags2);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
