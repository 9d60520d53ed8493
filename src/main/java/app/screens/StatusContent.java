/*
 * Wraps ProfileScreens.showTimelineItem as content taking a Composer and flags. It forwards the
 * three captured booleans, mode and the captured flags; the flags given to invoke are unboxed and
 * ignored.
 */
package app.screens;

import androidx.compose.runtime.Composer;

public final class StatusContent implements kotlin.jvm.functions.Function2 {
    public final boolean connected;
    public final boolean active;
    public final boolean enabled;
    public final int mode;
    public final int changed;

    /**
     * mode comes first in this constructor but fourth in the call to showTimelineItem.
     */
    public StatusContent(int mode, boolean connected, boolean active, boolean enabled, int changed) {
        this.connected = connected;
        this.active = active;
        this.enabled = enabled;
        this.mode = mode;
        this.changed = changed;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        int intValue = ((Integer) p2).intValue();
        ProfileScreens.showTimelineItem(connected, active, enabled, mode, (Composer) p1, changed);
        return kotlin.Unit.INSTANCE;
    }
}
