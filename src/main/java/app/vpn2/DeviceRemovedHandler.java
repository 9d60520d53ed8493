package app.vpn2;

import android.content.Context;
import android.widget.Toast;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.MutableStateFlow;

import java.util.Objects;

/**
 * Handles removal of this device from the dashboard.
 * <ul>
 *   <li>kind 0: logs out locally and clears the manager's stored state;</li>
 *   <li>otherwise: with an app context, shows a Toast and launches {@link InitCoroutine};
 *       without one, records the message as an error and clears the session.</li>
 * </ul>
 */
public final class DeviceRemovedHandler implements Runnable {
    public final int kind;
    public final DesktopAuthManager owner;

    public DeviceRemovedHandler(DesktopAuthManager desktopAuthManager, int i) {
        this.kind = i;
        this.owner = desktopAuthManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DesktopAuthManager desktopAuthManager = this.owner;
        switch (this.kind) {
            case 0:
                MutableStateFlow<Boolean> loggedInState = desktopAuthManager.loggedInState;
                Boolean bool = Boolean.FALSE;
                // Only the logged-in flag is written with set; every other store is cleared with
                // post.
                loggedInState.setValue(bool);
                desktopAuthManager.userState.setValue(null);
                desktopAuthManager.tokenState.setValue(null);
                desktopAuthManager.errorMessage.setValue(null);
                desktopAuthManager.sessionState.setValue(null);
                desktopAuthManager.statusState.setValue(null);
                Objects.toString(desktopAuthManager.loggedInState.getValue());
                break;
            default:
                Context context = desktopAuthManager.appContext;
                // Without an app context no Toast can be shown, so the message is stored as an
                // error and the session cleared instead.
                if (context != null) {
                    // Duration 1 is Toast.LENGTH_LONG.
                    Toast.makeText(context, "Your device has been removed from the dashboard. Please sign in again.", 1).show();
                    // Launched in a fresh scope and not awaited, so run returns at once.
                    BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            (scope, continuation) -> InitCoroutineKt.initCoroutine(desktopAuthManager, context, continuation));
                    break;
                } else {
                    MutableStateFlow<String> errorMessage = desktopAuthManager.errorMessage;
                    errorMessage.setValue("Your device has been removed from the dashboard. Please sign in again.");
                    desktopAuthManager.clearSession();
                    break;
                }
        }
    }
}
