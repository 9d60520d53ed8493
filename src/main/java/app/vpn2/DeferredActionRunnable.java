package app.vpn2;

import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.work.impl.WorkDatabase;

import app.flow.AppSelectionStore;
import app.vpn.model.DeviceInfo;
import app.ui.ResultCallback;

import java.util.List;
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
                AppSelectionStore tokenState = desktopAuthManager.tokenState;
                tokenState.set(null, str);
                DeviceInfo deviceInfo = (DeviceInfo) this.third;
                AppSelectionStore userState = desktopAuthManager.userState;
                userState.set(null, deviceInfo);
                Boolean bool = Boolean.TRUE;
                AppSelectionStore loggedInState = desktopAuthManager.loggedInState;
                loggedInState.set(null, bool);
                desktopAuthManager.scheduleRefresh();
                // Clears an earlier error only after the refresh is scheduled; this store uses
                // post, not set.
                desktopAuthManager.errorMessage.post(null);
                Object value = loggedInState.getValue();
                DeviceInfo value2 = (DeviceInfo) userState.getValue();
                Objects.toString(value);
                ((ResultCallback) this.fourth).invoke(bool, null);
                break;
            case 1:
                MediaSourceEventListener.EventDispatcher.b((MediaSourceEventListener.EventDispatcher) this.first, (MediaSourceEventListener) this.second, (MediaSource.MediaPeriodId) this.third, (MediaLoadData) this.fourth);
                break;
            default:
                // Every kind other than 0 and 1 lands here.
                androidx.work.impl.w.b((List) this.first, (androidx.work.impl.model.n_2) this.second, (androidx.work.c_2) this.third, (WorkDatabase) this.fourth);
                break;
        }
    }
}
