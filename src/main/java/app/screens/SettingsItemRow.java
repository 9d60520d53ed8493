/*
 * Replays one animated speed-test result card with the icon, title, value text, unit, color, theme
 * flag and index captured at construction.
 */
package app.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class SettingsItemRow implements kotlin.jvm.functions.Function2 {
    public final ImageVector $icon;
    public final String $title;
    public final String $value;
    public final String $unit;
    /**
     * Packed color as a long, passed through unchanged.
     */
    public final long $color;
    public final boolean $isDark;
    /**
     * The card's index, forwarded as is to showAnimatedResultMetricCard.
     */
    public final int $index;
    public final int $$changed;

    /**
     * Stores the arguments in the same order the card function takes them, with the mask last.
     */
    public SettingsItemRow(ImageVector icon, String title, String value, String unit, long color, boolean isDark, int index, int changed) {
        this.$icon = icon;
        this.$title = title;
        this.$value = value;
        this.$unit = unit;
        this.$color = color;
        this.$isDark = isDark;
        this.$index = index;
        this.$$changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The incoming int is ignored, and the captured mask is passed with the force bit set.
        SpeedTestScreenKt.showAnimatedResultMetricCard(this.$icon, this.$title, this.$value, this.$unit, this.$color, this.$isDark, this.$index, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
        return kotlin.Unit.INSTANCE;
    }
}
