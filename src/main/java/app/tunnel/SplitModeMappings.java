/*
 * Fills a static array sized to RoutingMode.values() with 1 at index 0 and 2 at index 1, leaving
 * any further slots at 0; each write has its own NoSuchFieldError guard.
 */
package app.tunnel;

import routing.RoutingMode;

// ordinal-to-branch table for switches over split modes
public abstract class SplitModeMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] modes = new int[RoutingMode.values().length];
        try {
            RoutingMode mode = RoutingMode.INCLUDE;
            modes[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            RoutingMode mode = RoutingMode.INCLUDE;
            modes[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = modes;
    }
}
