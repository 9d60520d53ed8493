/*
 * Replays one animated speed-test counter with the title, float value, unit, theme flag and active
 * flag captured at construction.
 */
package app.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class TitleText implements kotlin.jvm.functions.Function2 {
    public final String $title;
    /**
     * The reading, kept as a float and forwarded unchanged.
     */
    public final float $value;
    public final String $unit;
    public final boolean $isDark;
    public final boolean $isActive;
    public final int $$changed;
    /**
     * Passed unchanged, without updateChangedFlags.
     */
    public final int $$default;

    public TitleText(String title, float value, String unit, boolean isDark, boolean isActive, int changed, int defaults) {
        this.$title = title;
        this.$value = value;
        this.$unit = unit;
        this.$isDark = isDark;
        this.$isActive = isActive;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The incoming int is ignored, and the changed mask is passed with the force bit set.
        SpeedTestScreenKt.showAnimatedCounter(this.$title, this.$value, this.$unit, this.$isDark, this.$isActive, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1), this.$$default);
        return kotlin.Unit.INSTANCE;
    }
}
