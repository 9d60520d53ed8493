/*
 * Builds two static tables: the first maps Tunnel.State UP, DOWN and TOGGLE to 1, 2 and 3, and the
 * second puts 1 and 2 in the first two RoutingMode slots. Each write has its own NoSuchFieldError
 * guard, so an absent constant leaves only its own slot at 0.
 */
package app.tunnel;

import routing.RoutingMode;

import com.wireguard.android.backend.Tunnel;

// ordinal-to-branch tables for switches over tunnel states and split modes
public abstract class TunnelStateMappings {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        int[] states = new int[Tunnel.State.values().length];
        try {
            // Example: a switch on UP reads states[UP.ordinal()] and gets 1, taking the first
            // branch; a state with no entry reads 0.
            states[Tunnel.State.UP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            states[Tunnel.State.DOWN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            states[Tunnel.State.TOGGLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = states;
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
        $EnumSwitchMapping$1 = modes;
    }
}
