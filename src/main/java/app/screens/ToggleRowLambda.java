/*
 * Replays a ProfileScreens account-info call for a stored DeviceInfo and flag. Kind 0 draws the
 * compact form and every other kind the full one.
 */
package app.screens;

import androidx.compose.runtime.Composer;

import app.vpn.model.DeviceInfo;

public final class ToggleRowLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final DeviceInfo state;
    /**
     * Passed as the second argument to either account-info call.
     */
    public final boolean checked;
    public final int changed;

    public ToggleRowLambda(DeviceInfo state, boolean checked, int changed, int kind) {
        this.kind = kind;
        this.state = state;
        this.checked = checked;
        this.changed = changed;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // Both branches pass the stored changed mask unchanged and ignore the flags handed to
        // invoke. No default mask is stored or passed.
        Composer currentComposer = (Composer) composer;
        boolean checked = this.checked;
        switch (this.kind) {
            case 0:
                int compactChanged = this.changed;
                ProfileScreens.showAccountInfoCompact(this.state, checked, currentComposer, compactChanged);
                return kotlin.Unit.INSTANCE;
            default:
                int fullChanged = this.changed;
                ProfileScreens.showAccountInfo(this.state, checked, currentComposer, fullChanged);
                return kotlin.Unit.INSTANCE;
        }
    }
}
