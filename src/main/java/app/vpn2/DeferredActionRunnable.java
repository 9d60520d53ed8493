package app.vpn2;

import kotlinx.coroutines.flow.MutableStateFlow;
import app.vpn.model.DeviceInfo;
import app.ui.ResultCallback;

import java.util.Objects;

/**
 * Runnable shared by several posted actions; {@code kind} selects the action and how the
 * four arguments are read.
 */
public final class DeferredActionRunnable implements Runnable {
    /**
     * Argument layout per kind: 0 takes manager, token string, DeviceInfo and ResultCallback; 1
     * takes dispatcher, listener, period id and load data; any other value takes a list followed
     * by the three work arguments.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public DeferredActionRunnable(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // Stores the signed-in token and device, marks the user logged in and reports success.
                DesktopAuthManager desktopAuthManager = (DesktopAuthManager) this.first;
                String str = (String) this.second;
                // Token and user are written before the logged-in flag turns true, so anything
                // reacting to that flag finds both already stored.
                MutableStateFlow<String> tokenState = desktopAuthManager.tokenState;
                tokenState.setValue(str);
                DeviceInfo deviceInfo = (DeviceInfo) this.third;
                MutableStateFlow<DeviceInfo> userState = desktopAuthManager.userState;
                userState.setValue(deviceInfo);
                Boolean bool = Boolean.TRUE;
                MutableStateFlow<Boolean> loggedInState = desktopAuthManager.loggedInState;
                loggedInState.setValue(bool);
                desktopAuthManager.scheduleRefresh();
                // Clears an earlier error only after the refresh is scheduled; this store uses
                // post, not set.
                desktopAuthManager.errorMessage.setValue(null);
                desktopAuthManager.statusState.setValue(null);
                Object value = loggedInState.getValue();
                DeviceInfo value2 = (DeviceInfo) userState.getValue();
                Objects.toString(value);
                ((ResultCallback) this.fourth).invoke(bool, null);
                break;
            // Kinds 1 and 2 were R8-merged media3/WorkManager library lambdas (obfuscated internals): left out.
            default:
                break;
        }
    }
}
