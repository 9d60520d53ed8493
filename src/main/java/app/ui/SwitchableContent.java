package app.ui;

import app.screens.StatisticsPanels;

import androidx.compose.runtime.Composer;

import core.UnitValue;

import functions.ComposableContent;

public final class SwitchableContent implements ComposableContent {
    public final int $changed;
    public final boolean $hidden;
    public final String $message;
    public final int variant;

    @Override // functions.ComposableContent
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                AppScreens.showDisconnectingForUpdateDialog(this.$message, this.$hidden, (Composer) obj, this.$changed);
                return UnitValue.INSTANCE;
            default:
                StatisticsPanels.showEmptyStateCard(this.$message, this.$hidden, (Composer) obj, this.$changed);
                return UnitValue.INSTANCE;
        }
    }

    public SwitchableContent(String str, int i, int i2, boolean z) {
        this.variant = i2;
        this.$message = str;
        this.$hidden = z;
        this.$changed = i;
    }
}
