/*
 * Replays one of three cards, chosen by classId, using only the dark-mode flag and a changed mask.
 */
package app.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ToggleWrapper implements kotlin.jvm.functions.Function2 {
    public final int classId;
    public final boolean $isDark;
    public final int $$changed;

    /**
     * The id comes last, after the mask. Both are int, so swapping them changes which card
     * appears; for example, new ToggleWrapper(true, 0, 1) shows the timeline status with the dark
     * flag set.
     */
    public ToggleWrapper(boolean isDark, int changed, int classId) {
        this.classId = classId;
        this.$isDark = isDark;
        this.$$changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // 0 is the analyzer how-to card and 1 the timeline status. Any other id shows the
        // speed-test explanation card. Masks pass with the force bit set.
        switch (this.classId) {
            case 0:
                Composer composer = (Composer) obj;
                ValvaRixScreenKt.showValvaRixHowToUseCard(this.$isDark, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return kotlin.Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ProfileScreens.showTimelineStatus(this.$isDark, composer2, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return kotlin.Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) obj;
                SpeedTestScreenKt.showSpeedTestExplanationCard(this.$isDark, composer3, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return kotlin.Unit.INSTANCE;
        }
    }
}
