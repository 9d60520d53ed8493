/*
 * Captures every argument of one StatisticsPanels.showHighlightCard call and replays the call when
 * invoked with a composer. The arguments are an icon, label, description, long tint, enabled flag,
 * int icon size and Modifier, plus two flag ints.
 */
package app.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class IconCardLambda implements kotlin.jvm.functions.Function2 {
    public final ImageVector icon;
    public final String label;
    public final String description;
    /**
     * Passed through as a raw long.
     */
    public final long tint;
    public final boolean enabled;
    public final int iconSize;
    public final Modifier modifier;
    public final int changed;
    public final int changedDefault;

    public IconCardLambda(ImageVector icon, String label, String description, long tint, boolean enabled, int iconSize, Modifier modifier, int changed, int changedDefault) {
        this.icon = icon;
        this.label = label;
        this.description = description;
        this.tint = tint;
        this.enabled = enabled;
        this.iconSize = iconSize;
        this.modifier = modifier;
        this.changed = changed;
        this.changedDefault = changedDefault;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        Composer currentComposer = (Composer) composer;
        // The flags given to invoke are ignored. The stored changed and default masks go to
        // showHighlightCard as captured, without updateChangedFlags.
        int changedFlags = this.changed;
        int defaultFlags = this.changedDefault;
        StatisticsPanels.showHighlightCard(this.icon, this.label, this.description, this.tint, this.enabled,
                this.iconSize, this.modifier, currentComposer, changedFlags, defaultFlags);
        return kotlin.Unit.INSTANCE;
    }
}
