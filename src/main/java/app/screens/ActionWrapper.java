/*
 * Holds the arguments of one deferred composable call and replays that call when invoked with a
 * Composer. classId picks the target: 0 draws the elegant info item, 1 the enhanced info chip, and
 * any other id the ready-to-install dialog. $primary and $secondary are typed Object because ids 0
 * and 1 put an ImageVector and a String in them, while the dialog puts two Function0 callbacks
 * there. Each constructor must therefore pair with its branch.
 */
package app.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.ui.VpnAppDialogs;

public final class ActionWrapper implements kotlin.jvm.functions.Function2 {
    public final int classId;
    /**
     * Either the icon or the first dialog callback, cast per branch, so a wrong pairing of id and
     * contents throws ClassCastException.
     */
    public final Object $primary;
    public final String $title;
    public final Object $secondary;
    public final boolean $enabled;
    public final int $$changed;

    /**
     * The caller picks the id here, but only 0 and 1 match the ImageVector and String stored by
     * this constructor; an id of 2 or more would send an icon to the dialog branch and fail the
     * Function0 cast.
     */
    public ActionWrapper(int changed, int classId, ImageVector icon, String title, String text, boolean enabled) {
        this.classId = classId;
        this.$primary = icon;
        this.$title = title;
        this.$secondary = text;
        this.$enabled = enabled;
        this.$$changed = changed;
    }

    /**
     * Fixes classId at 2, so the two callbacks always reach the default dialog branch.
     */
    public ActionWrapper(String title, boolean enabled, kotlin.jvm.functions.Function0 firstAction, kotlin.jvm.functions.Function0 secondAction, int changed) {
        this.classId = 2;
        this.$title = title;
        this.$enabled = enabled;
        this.$primary = firstAction;
        this.$secondary = secondAction;
        this.$$changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                Composer composer = (Composer) obj;
                // The second invoke argument is not read. The captured mask is resent with bit 0
                // set before updateChangedFlags, so a mask of 6, for example, becomes 7.
                SpeedTestScreenKt.showElegantInfoItem((ImageVector) this.$primary, this.$title, (String) this.$secondary, this.$enabled, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return kotlin.Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                SpeedTestScreenKt.showEnhancedInfoChip((ImageVector) this.$primary, this.$title, (String) this.$secondary, this.$enabled, composer2, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return kotlin.Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) obj;
                VpnAppDialogs.showReadyToInstallDialog(this.$title, this.$enabled, (kotlin.jvm.functions.Function0) this.$primary, (kotlin.jvm.functions.Function0) this.$secondary, composer3, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return kotlin.Unit.INSTANCE;
        }
    }
}
