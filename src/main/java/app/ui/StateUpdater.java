/*
 * A no-argument callback that writes a fixed value into one MutableState, and the id set at
 * construction picks the value. Boolean ids either flip the current value (0, 5, 8), set TRUE (3,
 * 4, 6, 18, 19, 27) or set FALSE (1, 2, 7, 9, 10, 25, 26). Page ids store a page object, and id 28
 * stores an empty string, so the state's value type must match the id chosen.
 */
package app.ui;

import app.screens.SplitTunnelingPage;
import app.screens.StatisticsPage;
import app.screens.ValvaRixPage;
import app.screens.AutoConnectPage;
import app.screens.KillSwitchPage;
import app.screens.MainSettingsPage;
import app.screens.ProfilePage;

import androidx.compose.runtime.MutableState;

public final class StateUpdater implements kotlin.jvm.functions.Function0 {
    /**
     * Must fit the kind of value the state holds. A mismatch only shows when invoke runs, as a
     * cast failure in a toggle or a wrongly typed value in the state.
     */
    public final int $id;
    public final MutableState $state$delegate;

    public StateUpdater(MutableState mutableState, int i) {
        this.$id = i;
        this.$state$delegate = mutableState;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        MutableState mutableState = this.$state$delegate;
        switch (this.$id) {
            case 0:
                // The toggle reads the current value and casts it to Boolean, so a null or
                // non-Boolean value throws here. Example: false becomes true, and a second call
                // sets it back to false.
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                return unit;
            case 1:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 2:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 3:
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 4:
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 5:
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                return unit;
            case 6:
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 7:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 8:
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                return unit;
            case 9:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 10:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 11:
                // Ids 11 to 16 all store MainSettingsPage.INSTANCE. Ids 17 and 20 to 24 store a page
                // object instead.
                mutableState.setValue(MainSettingsPage.INSTANCE);
                return unit;
            case 12:
                mutableState.setValue(MainSettingsPage.INSTANCE);
                return unit;
            case 13:
                mutableState.setValue(MainSettingsPage.INSTANCE);
                return unit;
            case 14:
                mutableState.setValue(MainSettingsPage.INSTANCE);
                return unit;
            case 15:
                mutableState.setValue(MainSettingsPage.INSTANCE);
                return unit;
            case 16:
                mutableState.setValue(MainSettingsPage.INSTANCE);
                return unit;
            case 17:
                mutableState.setValue(ValvaRixPage.INSTANCE);
                return unit;
            case 18:
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 19:
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 20:
                // Ids 20 to 24 each select a different page, one page per id.
                mutableState.setValue(ProfilePage.INSTANCE);
                return unit;
            case 21:
                mutableState.setValue(StatisticsPage.INSTANCE);
                return unit;
            case 22:
                mutableState.setValue(AutoConnectPage.INSTANCE);
                return unit;
            case 23:
                mutableState.setValue(KillSwitchPage.INSTANCE);
                return unit;
            case 24:
                mutableState.setValue(SplitTunnelingPage.INSTANCE);
                return unit;
            case 25:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 26:
                mutableState.setValue(Boolean.FALSE);
                return unit;
            case 27:
                mutableState.setValue(Boolean.TRUE);
                return unit;
            case 28:
                // Clears a text state by storing the empty string.
                mutableState.setValue("");
                return unit;
            // Any id not listed, including negatives and anything from 29 up, resets the state to
            // FALSE.
            default:
                mutableState.setValue(Boolean.FALSE);
                return unit;
        }
    }
}
