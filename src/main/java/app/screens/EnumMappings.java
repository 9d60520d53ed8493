/*
 * Builds, once at class load, an int table with one slot per ConnectionMode constant, used when
 * switching on that enum. A slot whose try block throws NoSuchFieldError stays 0.
 */
package app.screens;

import app.tunnel.ConnectionMode;

// Kotlin when-mapping table for ConnectionMode
public abstract class EnumMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[ConnectionMode.values().length];
        try {
            ConnectionMode mode = ConnectionMode.INCLUDE;
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ConnectionMode mode = ConnectionMode.INCLUDE;
            mapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
