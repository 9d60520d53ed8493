package app.screens;

import androidx.compose.runtime.Composer;

/**
 * Restart block for three cards that take only the theme flag. classId picks which card.
 */
public final class ToggleWrapper implements w4.d {
    public final int classId;
    public final boolean $isDark;
    public final int $$changed;

    public ToggleWrapper(boolean isDark, int changed, int classId) {
        this.classId = classId;
        this.$isDark = isDark;
        this.$$changed = changed;
    }

    @Override // w4.d
    public final Object invoke(Object obj, Object obj2) {
        // 0 is the analyzer how-to card and 1 the timeline status. Any other id shows the
        // speed-test explanation card. Masks pass unchanged.
        switch (this.classId) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                ValvaRixScreenKt.showValvaRixHowToUseCard(this.$isDark, composer, this.$$changed);
                return j4.C_2.a;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                ProfileScreens.showTimelineStatus(this.$isDark, composer2, this.$$changed);
                return j4.C_2.a;
            default:
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).intValue();
                SpeedTestScreenKt.showSpeedTestExplanationCard(this.$isDark, composer3, this.$$changed);
                return j4.C_2.a;
        }
    }
}
