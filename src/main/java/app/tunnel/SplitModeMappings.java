package app.tunnel;

import apps.SplitMode;

// ordinal-to-branch table for switches over split modes
public abstract class SplitModeMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Sized by the enum's constant count. Slots not set stay 0, the no-match value.
        int[] modes = new int[SplitMode.values().length];
        try {
            SplitMode mode = SplitMode.INCLUDE;
            modes[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            SplitMode mode = SplitMode.INCLUDE;
            modes[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = modes;
    }
}
