/*
 * Holds the two button actions of the blocking page as one Function0 whose variant picks the
 * behaviour. Variant 0 closes the activity. Any other value first stores family_mode_enabled as
 * false in vpn_security_prefs and then closes it.
 */
package app.ui;

import android.content.Context;
import com.valtavo.ralnora.BlockingPageActivity;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class BlockingPageAction implements Function0 {
    public final int variant;
    public final BlockingPageActivity $activity;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        BlockingPageActivity blockingPageActivity = this.$activity;
        switch (this.variant) {
            case 0:
                blockingPageActivity.finish();
                break;
            default:
                // Turn family mode off, then close the page.
                blockingPageActivity.getSharedPreferences("vpn_security_prefs", Context.MODE_PRIVATE).edit().putBoolean("family_mode_enabled", false).apply();
                blockingPageActivity.finish();
                break;
        }
        return unit;
    }

    public BlockingPageAction(BlockingPageActivity blockingPageActivity, int i) {
        this.variant = i;
        this.$activity = blockingPageActivity;
    }
}
