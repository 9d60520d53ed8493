/*
 * Packs the arguments of one of two composable calls into a Function2 and replays them when
 * invoked with a composer. Variant 0 shows the error dialog from a message, a hidden flag and a
 * confirm action. Any other variant shows the profile user info from a DeviceInfo and an Integer.
 */
package app.ui;

import app.screens.ProfileScreens;

import app.vpn.model.DeviceInfo;

import androidx.compose.runtime.Composer;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class DualModeContent implements Function2 {
    public final int $changed;
    public final boolean $hidden;
    public final Object $message;
    public final Object $onConfirm;
    public final int variant;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // $message and $onConfirm hold different types per variant, and each constructor sets the
        // variant that matches what it stores, so the casts agree. The second invoke argument is
        // ignored in favour of the stored $changed.
        switch (this.variant) {
            case 0:
                VpnAppDialogs.showErrorDialog((String) this.$message, this.$hidden, (Function0) this.$onConfirm, (Composer) obj, this.$changed);
                return Unit.INSTANCE;
            default:
                ProfileScreens.showUserInfo((DeviceInfo) this.$message, (Integer) this.$onConfirm, this.$hidden, (Composer) obj, this.$changed);
                return Unit.INSTANCE;
        }
    }

    public DualModeContent(DeviceInfo deviceInfo, Integer num, boolean z, int i) {
        this.variant = 1;
        this.$message = deviceInfo;
        this.$onConfirm = num;
        this.$hidden = z;
        this.$changed = i;
    }

    public DualModeContent(String str, boolean z, Function0 composeAction, int i) {
        this.variant = 0;
        this.$message = str;
        this.$hidden = z;
        this.$onConfirm = composeAction;
        this.$changed = i;
    }
}
