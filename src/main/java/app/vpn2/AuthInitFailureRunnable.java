/*
 * Defers a failure report until it is run. It then writes one fixed message into the manager's
 * errorMessage state and passes false together with the same text to the callback, so state
 * observers and the caller see identical wording.
 */
package app.vpn2;

import kotlinx.coroutines.flow.MutableStateFlow;
import app.ui.ResultCallback;

/**
 * Reports that the authentication service is unavailable. The message goes to the
 * manager's error state and the callback gets {@code false} with the same message.
 * The wording depends on {@code kind}.
 */
public final class AuthInitFailureRunnable implements Runnable {
    /**
     * Selects the wording. 0 and 1 each have their own text, while 2 and every other value share
     * the restart-prompt text.
     */
    public final int kind;
    public final DesktopAuthManager owner;
    public final ResultCallback callback;

    /**
     * Arguments are stored in a different order than they are passed: the manager, then the
     * callback, then the int kind.
     */
    public AuthInitFailureRunnable(DesktopAuthManager desktopAuthManager, ResultCallback resultCallback, int i) {
        this.kind = i;
        this.owner = desktopAuthManager;
        this.callback = resultCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Case 2 and default are identical, so for example kind 7 reports the same text as kind 2.
        switch (this.kind) {
            case 0:
                MutableStateFlow<String> errorMessage = this.owner.errorMessage;
                // The state is set before the callback runs, so a callback that reads errorMessage
                // already sees the new text.
                errorMessage.setValue("Authentication service not initialized");
                Boolean bool = Boolean.FALSE;
                this.callback.invoke(bool, "Authentication service not initialized");
                break;
            case 1:
                MutableStateFlow<String> errorMessage2 = this.owner.errorMessage;
                errorMessage2.setValue("Authentication service initialization failed. Please restart the app.");
                Boolean bool2 = Boolean.FALSE;
                this.callback.invoke(bool2, "Authentication service initialization failed. Please restart the app.");
                break;
            case 2:
                MutableStateFlow<String> errorMessage3 = this.owner.errorMessage;
                errorMessage3.setValue("Authentication service not initialized. Please restart the app.");
                Boolean bool3 = Boolean.FALSE;
                this.callback.invoke(bool3, "Authentication service not initialized. Please restart the app.");
                break;
            default:
                MutableStateFlow<String> errorMessage4 = this.owner.errorMessage;
                errorMessage4.setValue("Authentication service not initialized. Please restart the app.");
                Boolean bool4 = Boolean.FALSE;
                this.callback.invoke(bool4, "Authentication service not initialized. Please restart the app.");
                break;
        }
    }
}
