package app.vpn2;

import android.content.Context;
import android.widget.Toast;

import app.flow.AppSelectionStore;
import continuation.MainDispatcherHolder;
import async.MainDispatcherLoader;
import async.main.DispatcherContext;
import async.scheduler.SchedulerDispatcher;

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
                AppSelectionStore loggedInState = desktopAuthManager.loggedInState;
                Boolean bool = Boolean.FALSE;
                // Only the logged-in flag is written with set; every other store is cleared with
                // post.
                loggedInState.set(null, bool);
                desktopAuthManager.userState.post(null);
                desktopAuthManager.tokenState.post(null);
                desktopAuthManager.errorMessage.post(null);
                desktopAuthManager.sessionState.post(null);
                desktopAuthManager.statusState.post(null);
                Objects.toString(desktopAuthManager.loggedInState.getValue());
                break;
            default:
                Context context = desktopAuthManager.appContext;
                // Without an app context no Toast can be shown, so the message is stored as an
                // error and the session cleared instead.
                if (context != null) {
                    // Duration 1 is Toast.LENGTH_LONG.
                    Toast.makeText(context, "Your device has been removed from the dashboard. Please sign in again.", 1).show();
                    SchedulerDispatcher dispatcher = MainDispatcherHolder.DEFAULT;
                    // Launched in a fresh scope and not awaited, so run returns at once; the mask
                    // 3 marks the two null arguments as defaulted.
                    MainDispatcherLoader.launch$default(MainDispatcherLoader.createScope(DispatcherContext.INSTANCE), null, null, new InitCoroutine(desktopAuthManager, context, null), 3);
                    break;
                } else {
                    AppSelectionStore errorMessage = desktopAuthManager.errorMessage;
                    errorMessage.set(null, "Your device has been removed from the dashboard. Please sign in again.");
                    desktopAuthManager.clearSession();
                    break;
                }
        }
    }
}
