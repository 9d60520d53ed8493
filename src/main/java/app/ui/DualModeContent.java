package app.ui;

import app.screens.ProfileScreens;

import app.vpn.model.DeviceInfo;

import androidx.compose.runtime.Composer;

import core.UnitValue;

import functions.ComposableContent;
import functions.ComposeAction;

public final class DualModeContent implements ComposableContent {
    public final int $changed;
    public final boolean $hidden;
    public final Object $message;
    public final Object $onConfirm;
    public final int variant;

    @Override // functions.ComposableContent
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                AppScreens.showErrorDialog((String) this.$message, this.$hidden, (ComposeAction) this.$onConfirm, (Composer) obj, this.$changed);
                return UnitValue.INSTANCE;
            default:
                ProfileScreens.showUserInfo((DeviceInfo) this.$message, (Integer) this.$onConfirm, this.$hidden, (Composer) obj, this.$changed);
                return UnitValue.INSTANCE;
        }
    }

    public DualModeContent(DeviceInfo deviceInfo, Integer num, boolean z, int i) {
        this.variant = 1;
        this.$message = deviceInfo;
        this.$onConfirm = num;
        this.$hidden = z;
        this.$changed = i;
    }

    public DualModeContent(String str, boolean z, ComposeAction composeAction, int i) {
        this.variant = 0;
        this.$message = str;
        this.$hidden = z;
        this.$onConfirm = composeAction;
        this.$changed = i;
    }
}
