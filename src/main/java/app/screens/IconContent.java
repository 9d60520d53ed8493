/*
 * Keeps an icon, a text, a dark-mode flag and a changed mask. When invoked with a Composer, it
 * replays one of three small composables that all take that same argument list, and the id given
 * at construction fixes which one runs.
 */
package app.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class IconContent implements kotlin.jvm.functions.Function2 {
    public final int classId;
    public final ImageVector $icon;
    public final String $text;
    public final boolean $isDark;
    public final int $$changed;

    /**
     * The id is the last parameter, after the mask. Both are int, so swapping them compiles but
     * changes the item shown; for example, a mask of 0 and an id of 1 pick
     * SpeedTestScreenKt.showSimpleTipItem.
     */
    public IconContent(ImageVector icon, String text, boolean isDark, int changed, int classId) {
        this.classId = classId;
        this.$icon = icon;
        this.$text = text;
        this.$isDark = isDark;
        this.$$changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The second invoke argument is never read.
        Composer composer = (Composer) obj;
        // Ids 0 and 1 go to the two showSimpleTipItem variants. Any other id, negatives included,
        // shows the info chip. The captured mask is passed with the force bit set.
        switch (this.classId) {
            case 0:
                ValvaRixScreenKt.showSimpleTipItem(this.$icon, this.$text, this.$isDark, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return kotlin.Unit.INSTANCE;
            case 1:
                SpeedTestScreenKt.showSimpleTipItem(this.$icon, this.$text, this.$isDark, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return kotlin.Unit.INSTANCE;
            default:
                SpeedTestScreenKt.showInfoChip(this.$icon, this.$text, this.$isDark, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return kotlin.Unit.INSTANCE;
        }
    }
}
