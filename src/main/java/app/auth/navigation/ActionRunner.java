/*
 * Wraps a no-argument action as a Function0: invoking it runs the wrapped action and returns Unit,
 * whatever value variant holds.
 */
package app.auth.navigation;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class ActionRunner implements Function0 {
    public final int variant;
    public final Function0 action;

    public ActionRunner(Function0 composeAction, int i) {
        this.variant = i;
        this.action = composeAction;
    }

    // Every variant runs the wrapped action
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
        }
        this.action.invoke();
        return Unit.INSTANCE;
    }
}
