/*
 * Wraps one of three ProfileScreens timeline composables as content taking a Composer and flags.
 * Each receives the captured enabled value and both captured flag words, never the flags passed to
 * invoke, which are unboxed and dropped.
 */
package app.screens;

import androidx.compose.runtime.Composer;

public final class ModeSwitchContent implements kotlin.jvm.functions.Function2 {
    public final boolean enabled;
    public final int changed;
    public final int changed2;
    public final int mode; // 0 = showTimelineSpeedTest, 1 = showTimelineEvent, other = showTimelineContentCard

    /**
     * mode is stored as given with no range check. Values other than 0 and 1, negative ones
     * included, fall through to showTimelineContentCard.
     */
    public ModeSwitchContent(boolean enabled, int changed, int changed2, int mode) {
        this.mode = mode;
        this.enabled = enabled;
        this.changed = changed;
        this.changed2 = changed2;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        switch (mode) {
            case 0: {
                int intValue = ((Integer) p2).intValue();
                ProfileScreens.showTimelineSpeedTest(enabled, (Composer) p1, changed, changed2);
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                int intValue = ((Integer) p2).intValue();
                ProfileScreens.showTimelineEvent(enabled, (Composer) p1, changed, changed2);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                int intValue = ((Integer) p2).intValue();
                ProfileScreens.showTimelineContentCard(enabled, (Composer) p1, changed, changed2);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
