package app.screens;

import app.tunnel.FilterMode;

// Kotlin when-mapping table for FilterMode
public abstract class EnumMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Sized by the enum's constant count; any slot left unset stays 0.
        int[] mapping = new int[FilterMode.values().length];
        // A missing constant throws NoSuchFieldError, which is swallowed so the table still
        // builds.
        try {
            FilterMode mode = FilterMode.INCLUDE;
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            FilterMode mode = FilterMode.INCLUDE;
            mapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
