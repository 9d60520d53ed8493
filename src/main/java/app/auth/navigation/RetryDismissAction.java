/*
 * Acts on shared Compose state. When enabledState is true, it closes the first open dialog it
 * finds, checking firstDialogState before secondDialogState. Only when neither dialog is open does
 * it ask onTabSelected to switch to tab 0.
 */
package app.auth.navigation;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.functions.Function0;

public final class RetryDismissAction implements Function0 {
    public final MutableState<Boolean> enabledState;
    public final int selectedTab;
    public final Function1<Integer, Unit> onTabSelected;
    public final MutableState<Boolean> firstDialogState;
    public final MutableState<Boolean> secondDialogState;

    public RetryDismissAction(MutableState mutableState, int i, Function1 function1, MutableState mutableState2, MutableState mutableState3) {
        this.enabledState = mutableState;
        this.selectedTab = i;
        this.onTabSelected = function1;
        this.firstDialogState = mutableState2;
        this.secondDialogState = mutableState3;
    }

    // Closes an open dialog first; otherwise returns to the first tab
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Function1 function1 = this.onTabSelected;
        MutableState mutableState = this.firstDialogState;
        MutableState mutableState2 = this.secondDialogState;
        MutableState mutableState3 = this.enabledState;
        // When enabledState is false, nothing changes and invoke just returns Unit.
        if (((Boolean) mutableState3.getValue()).booleanValue()) {
            try {
                if (((Boolean) mutableState3.getValue()).booleanValue()) {
                    if (!((Boolean) mutableState.getValue()).booleanValue()) {
                        if (((Boolean) mutableState2.getValue()).booleanValue()) {
                            mutableState2.setValue(Boolean.FALSE);
                        } else if (this.selectedTab != 0) {
                            function1.invoke(0);
                        }
                    } else {
                        mutableState.setValue(Boolean.FALSE);
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return Unit.INSTANCE;
    }
}
