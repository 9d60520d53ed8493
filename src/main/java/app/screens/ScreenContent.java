/*
 * Wraps either ProfileScreens.CurrentlyProfileScreen or StatisticsPanels.StatisticsScreen as
 * content taking a Composer and flags. The chosen screen receives the captured enabled value, two
 * callbacks and two flag words.
 */
package app.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ScreenContent implements kotlin.jvm.functions.Function2 {
    public final boolean enabled;
    public final kotlin.jvm.functions.Function0 onFirst;
    public final kotlin.jvm.functions.Function0 onSecond;
    public final int changedFlags;
    public final int changedFlags2;
    public final int mode; // 0 = CurrentlyProfileScreen, other = StatisticsScreen

    /**
     * onFirst and onSecond are forwarded in this order, so swapping them at construction swaps
     * them in the screen.
     */
    public ScreenContent(boolean enabled, kotlin.jvm.functions.Function0 onFirst, kotlin.jvm.functions.Function0 onSecond, int changedFlags,
                  int changedFlags2, int mode) {
        this.mode = mode;
        this.enabled = enabled;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // In both branches the incoming flags are unboxed but unused. Each callee gets
        // changedFlags with the force bit set through updateChangedFlags, and changedFlags2
        // unchanged.
        switch (mode) {
            case 0: {
                Composer composer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                ProfileScreens.CurrentlyProfileScreen(enabled, onFirst, onSecond, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), changedFlags2);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                StatisticsPanels.StatisticsScreen(enabled, onFirst, onSecond, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), changedFlags2);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
