/*
 * Wraps StatisticsPanels.showRealTimeStatCard as content taking a Composer and flags, forwarding
 * the captured title, subtitle, alpha, icon, enabled value and modifier.
 */
package app.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class TitledIconContent implements kotlin.jvm.functions.Function2 {
    public final String title;
    public final String subtitle;
    public final float alpha;
    public final ImageVector icon;
    public final boolean enabled;
    public final Modifier modifier;
    public final int changedFlags;
    public final int changedFlags2;

    /**
     * Arguments are stored as given; alpha is a float passed straight through with no range check.
     */
    public TitledIconContent(String title, String subtitle, float alpha, ImageVector icon, boolean enabled,
                      Modifier modifier, int changedFlags, int changedFlags2) {
        this.title = title;
        this.subtitle = subtitle;
        this.alpha = alpha;
        this.icon = icon;
        this.enabled = enabled;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        int intValue = ((Integer) changed).intValue();
        // Unlike ScreenContent or SwitchContent, the captured flags go through unchanged, without
        // updateChangedFlags setting the force bit. The flags given to invoke are dropped.
        StatisticsPanels.showRealTimeStatCard(title, subtitle, alpha, icon, enabled, modifier, (Composer) composer, changedFlags, changedFlags2);
        return kotlin.Unit.INSTANCE;
    }
}
