/*
 * Wraps a ProfileScreens composable, chosen by mode, as content taking a Composer and flags. The
 * chosen call gets the Composer and the captured value, and the flags given to invoke are unboxed
 * and ignored.
 */
package app.screens;

import androidx.compose.runtime.Composer;

public final class ModeContent implements kotlin.jvm.functions.Function2 {
    public final int value;
    public final int mode; // 0 = showTimelineLine, other = showLoadingState

    public ModeContent(int value, int mode) {
        this.value = value;
        this.mode = mode;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        switch (mode) {
            case 0: {
                int intValue = ((Integer) p2).intValue();
                ProfileScreens.showTimelineLine((Composer) p1, this.value);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                int intValue = ((Integer) p2).intValue();
                ProfileScreens.showLoadingState((Composer) p1, this.value);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
