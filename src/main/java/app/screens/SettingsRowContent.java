/*
 * Replays either a profile detail row or a statistic item; both composables take the same title,
 * value, icon, color and theme inputs. The constructor used fixes which one runs, not an id
 * argument.
 */
package app.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class SettingsRowContent implements kotlin.jvm.functions.Function2 {
    public final int classId;
    public final String $title;
    public final String $value;
    public final ImageVector $icon;
    public final long $color;
    public final boolean $isDark;
    public final int $$changed;
    public final int $$default;

    /**
     * Color before the theme flag selects id 1, the profile detail row. Example: new
     * SettingsRowContent(title, value, icon, colorLong, true, mask, defaults) resolves to this
     * overload because the fourth argument is a long and the fifth a boolean.
     */
    public SettingsRowContent(String title, String value, ImageVector icon, long color, boolean isDark, int changed, int defaults) {
        this.classId = 1;
        this.$title = title;
        this.$value = value;
        this.$icon = icon;
        this.$color = color;
        this.$isDark = isDark;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    /**
     * Theme flag before color selects id 0, the statistic item. The two overloads differ only in
     * that order, so passing the pair the other way round changes which composable is drawn.
     */
    public SettingsRowContent(String title, String value, ImageVector icon, boolean isDark, long color, int changed, int defaults) {
        this.classId = 0;
        this.$title = title;
        this.$value = value;
        this.$icon = icon;
        this.$isDark = isDark;
        this.$color = color;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The default branch is listed first but covers every id except 0. Both callees receive
        // the changed mask with the force bit set.
        switch (this.classId) {
            default:
                Composer composer = (Composer) obj;
                // Both branches pass color before the theme flag, whichever constructor stored
                // them.
                ProfileScreens.showProfileDetailRow(this.$title, this.$value, this.$icon, this.$color, this.$isDark, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1), this.$$default);
                return kotlin.Unit.INSTANCE;
            case 0:
                Composer composer2 = (Composer) obj;
                ValvaRixScreenKt.showStatisticItem(this.$title, this.$value, this.$icon, this.$color, this.$isDark, composer2, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1), this.$$default);
                return kotlin.Unit.INSTANCE;
        }
    }
}
