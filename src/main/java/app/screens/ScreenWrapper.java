/*
 * Captures a theme flag, three callbacks and two masks, and replays either ValvaRixScreen or
 * ProfileScreen when invoked with a Composer. Both screens take the same argument list, so one
 * class serves both, and classId fixes the choice.
 */
package app.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ScreenWrapper implements kotlin.jvm.functions.Function2 {
    public final int classId;
    public final boolean $isDark;
    /**
     * The three callbacks reach both screens in the same positions, so the id changes only which
     * screen is drawn, not how the callbacks are wired.
     */
    public final kotlin.jvm.functions.Function0 $firstAction;
    public final kotlin.jvm.functions.Function0 $secondAction;
    public final kotlin.jvm.functions.Function0 $thirdAction;
    public final int $$changed;
    public final int $$default;

    /**
     * classId comes last, after the two int masks. All three are int, so a wrong order selects the
     * wrong screen or passes the wrong masks; for example, id 0 selects ValvaRixScreen, while 1 or
     * 5 selects ProfileScreen.
     */
    public ScreenWrapper(boolean isDark, kotlin.jvm.functions.Function0 firstAction, kotlin.jvm.functions.Function0 secondAction, kotlin.jvm.functions.Function0 thirdAction, int changed, int defaults, int classId) {
        this.classId = classId;
        this.$isDark = isDark;
        this.$firstAction = firstAction;
        this.$secondAction = secondAction;
        this.$thirdAction = thirdAction;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Id 0 restarts ValvaRixScreen and every other id restarts ProfileScreen. Both add the
        // force bit to the first mask so the screen recomposes, and the default mask is passed as
        // captured.
        switch (this.classId) {
            case 0:
                ValvaRixScreenKt.ValvaRixScreen(this.$isDark, this.$firstAction, this.$secondAction, this.$thirdAction, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1), this.$$default);
                return kotlin.Unit.INSTANCE;
            default:
                ProfileScreenKt.ProfileScreen(this.$isDark, this.$firstAction, this.$secondAction, this.$thirdAction, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1), this.$$default);
                return kotlin.Unit.INSTANCE;
        }
    }
}
