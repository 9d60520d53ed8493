/*
 * Replays one of two stored composable calls. Variant 0 shows the disconnecting-for-update dialog
 * and any other variant shows the statistics empty-state card, both built from the same message
 * and hidden flag.
 */
package app.ui;

import app.screens.StatisticsPanels;

import androidx.compose.runtime.Composer;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class SwitchableContent implements Function2 {
    public final int $changed;
    public final boolean $hidden;
    public final String $message;
    public final int variant;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The second invoke argument is ignored; the stored $changed is passed on instead.
        switch (this.variant) {
            case 0:
                VpnAppDialogs.showDisconnectingForUpdateDialog(this.$message, this.$hidden, (Composer) obj, this.$changed);
                return Unit.INSTANCE;
            default:
                StatisticsPanels.showEmptyStateCard(this.$message, this.$hidden, (Composer) obj, this.$changed);
                return Unit.INSTANCE;
        }
    }

    /**
     * The argument order is message, changed, variant, hidden: for example, new
     * SwitchableContent(msg, 0, 1, false) shows the empty-state card.
     */
    public SwitchableContent(String str, int i, int i2, boolean z) {
        this.variant = i2;
        this.$message = str;
        this.$hidden = z;
        this.$changed = i;
    }
}
