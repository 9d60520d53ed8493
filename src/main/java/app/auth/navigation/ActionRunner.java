package app.auth.navigation;

import w4.ComposeAction;

import j4.Unit;

public final class ActionRunner implements ComposeAction {
    public final int variant;
    public final ComposeAction action;

    public ActionRunner(ComposeAction composeAction, int i) {
        this.variant = i;
        this.action = composeAction;
    }

    // Every variant runs the wrapped action
    @Override // w4.ComposeAction
    public final Object invoke() {
        switch (this.variant) {
        }
        // The wrapped action's return value is dropped, and callers always get Unit.
        this.action.invoke();
        return Unit.INSTANCE;
    }
}
