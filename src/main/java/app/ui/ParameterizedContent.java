/*
 * Stores every argument of the update-available dialog: status text, timestamp, item list, two
 * flags and two actions. Each invoke with a composer replays that call from the captured values.
 */
package app.ui;

import androidx.compose.runtime.Composer;

import java.util.List;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class ParameterizedContent implements Function2 {
    public final int $changed;
    public final boolean $hidden;
    public final boolean $isUpToDate;
    public final List $items;
    public final Function0 $onDismiss;
    public final Function0 $onSettings;
    public final String $statusText;
    public final long $timestamp;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The second invoke argument is ignored; the stored $changed is forwarded in its place.
        VpnAppDialogs.showUpdateAvailableDialog(this.$statusText, this.$timestamp, this.$items, this.$hidden, this.$isUpToDate, this.$onSettings, this.$onDismiss, (Composer) obj, this.$changed);
        return Unit.INSTANCE;
    }

    public ParameterizedContent(String str, long j, List list, boolean z, boolean z2, Function0 composeAction, Function0 composeAction2, int i) {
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
