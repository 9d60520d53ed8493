/*
 * Adapts a one-argument callback into a no-argument action that reports a fixed navigation value.
 */
package app.auth.navigation;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class NavigationCallback implements Function0<Unit> {
    // Selects which navigation target this callback reports
    public final int variant;
    public final Function1 callback;

    public NavigationCallback(Function1 function1, int i) {
        this.variant = i;
        this.callback = function1;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        // Variant 0 sends the Integer 0, 1 sends "settings", and every other value falls through
        // to "servers"; callback is raw, so it must accept both types.
        switch (this.variant) {
            case 0:
                this.callback.invoke((Integer) 0);
                return Unit.INSTANCE;
            case 1:
                this.callback.invoke("settings");
                return Unit.INSTANCE;
            default:
                this.callback.invoke("servers");
                return Unit.INSTANCE;
        }
    }
}
