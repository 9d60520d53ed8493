/*
 * Adds or removes one app's package name in a set held by a MutableState, depending on the checked
 * flag captured at construction.
 */
package app.screens;

import androidx.compose.runtime.MutableState;

import app.vpn.InstalledApp;
import java.util.Set;

public final class SetToggleAction implements kotlin.jvm.functions.Function0 {
    public final boolean checked;
    public final MutableState selection;
    public final InstalledApp item;

    public SetToggleAction(boolean checked, InstalledApp item, MutableState selection) {
        this.checked = checked;
        this.item = item;
        this.selection = selection;
    }

    @Override
    public Object invoke() {
        InstalledApp app = this.item;
        MutableState state = this.selection;
        boolean checked = this.checked;
        String packageName = app.getPackageName();
        // Each call stores a new set. Checked, {"a"} with package "b" gives {"a","b"}; unchecked,
        // {"a"} with "a" gives an empty set. Adding a present name or removing an absent one
        // leaves the contents unchanged.
        state.setValue(checked ? kotlin.collections.SetsKt.plus((Set) state.getValue(), packageName)
                : kotlin.collections.SetsKt.minus((Set) state.getValue(), packageName));
        return kotlin.Unit.INSTANCE;
    }
}
