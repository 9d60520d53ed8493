package app.screens;

import androidx.compose.runtime.MutableState;

/**
 * Click handler that stores a value in state and then runs the action.
 */
public final class ProfileActionLambda implements kotlin.jvm.functions.Function0 {
    public final int classId;
    public final kotlin.jvm.functions.Function0 $action;
    public final MutableState $state;

    public ProfileActionLambda(kotlin.jvm.functions.Function0 action, MutableState state, int classId) {
        this.classId = classId;
        this.$action = action;
        this.$state = state;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // State is written before the action runs, so the action already sees the new value. Id 1
        // stores MainSettingsPage.INSTANCE and not a Boolean; any other id stores false.
        switch (this.classId) {
            case 0:
                this.$state.setValue(Boolean.TRUE);
                this.$action.invoke();
                return kotlin.Unit.INSTANCE;
            case 1:
                MainSettingsPage mainSettingsPage = MainSettingsPage.INSTANCE;
                this.$state.setValue(mainSettingsPage);
                this.$action.invoke();
                return kotlin.Unit.INSTANCE;
            default:
                this.$state.setValue(Boolean.FALSE);
                this.$action.invoke();
                return kotlin.Unit.INSTANCE;
        }
    }
}
