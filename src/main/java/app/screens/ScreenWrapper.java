package app.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

/**
 * Restart block for two full screens that take the same parameters.
 */
public final class ScreenWrapper implements w4.d {
    public final int classId;
    public final boolean $isDark;
    public final w4.a_2 $firstAction;
    public final w4.a_2 $secondAction;
    public final w4.a_2 $thirdAction;
    public final int $$changed;
    public final int $$default;

    public ScreenWrapper(boolean isDark, w4.a_2 firstAction, w4.a_2 secondAction, w4.a_2 thirdAction, int changed, int defaults, int classId) {
        this.classId = classId;
        this.$isDark = isDark;
        this.$firstAction = firstAction;
        this.$secondAction = secondAction;
        this.$thirdAction = thirdAction;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    @Override // w4.d
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Id 0 restarts ValvaRixScreen and every other id restarts ProfileScreen. Both add the
        // force bit to the first mask so the screen recomposes, and the default mask is passed as
        // captured.
        switch (this.classId) {
            case 0:
                ValvaRixScreenKt.ValvaRixScreen(this.$isDark, this.$firstAction, this.$secondAction, this.$thirdAction, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1), this.$$default);
                return j4.C_2.a;
            default:
                ProfileScreenKt.ProfileScreen(this.$isDark, this.$firstAction, this.$secondAction, this.$thirdAction, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1), this.$$default);
                return j4.C_2.a;
        }
    }
}
