package app.ui;

import androidx.compose.runtime.Composer;

import java.util.List;

import core.UnitValue;

import functions.ComposableContent;
import functions.ComposeAction;

public final class ParameterizedContent implements ComposableContent {
    public final int $changed;
    public final boolean $hidden;
    public final boolean $isUpToDate;
    public final List $items;
    public final ComposeAction $onDismiss;
    public final ComposeAction $onSettings;
    public final String $statusText;
    public final long $timestamp;

    @Override // functions.ComposableContent
    public final Object invoke(Object obj, Object obj2) {
        AppScreens.showUpdateAvailableDialog(this.$statusText, this.$timestamp, this.$items, this.$hidden, this.$isUpToDate, this.$onSettings, this.$onDismiss, (Composer) obj, this.$changed);
        return UnitValue.INSTANCE;
    }

    public ParameterizedContent(String str, long j, List list, boolean z, boolean z2, ComposeAction composeAction, ComposeAction composeAction2, int i) {
        this.$statusText = str;
        this.$timestamp = j;
        this.$items = list;
        this.$hidden = z;
        this.$isUpToDate = z2;
        this.$onSettings = composeAction;
        this.$onDismiss = composeAction2;
        this.$changed = i;
    }
}
